/*
 * Shows a ranking table from a JSON object whose keys are stringified indexes, one row per key.
 * Each row shows name, points and rank category; a record whose "puntos" is the text "Points" is
 * drawn as a bold header with "Position" in the position column.
 */
package com.ixlatix.ixlatix.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlatix.ixlatix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterRanking extends BaseAdapter  {
	
	
	Context context;
	/**
	 * Keyed by strings; getCount is its key count and list position i reads key i - 1, so position
	 * 0 reads "-1".
	 */
	JSONObject datos = null;
	
	public AdapterRanking(Context context, JSONObject respuesta) {
		this.datos = respuesta;
		this.context=context;
	}
	
	@Override
	public int getCount() {		
		return this.datos.length();
	}
	
	@Override
	public JSONObject getItem(int i) {
		JSONObject jsonItem = null;
		try {
			// A missing key throws JSONException, which is logged and gives null.
			jsonItem = (JSONObject) this.datos.get(String.valueOf(i-1));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return jsonItem;
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	class ContenedorView{
		TextView name;
		TextView points;
		TextView category;
		TextView rankingPosition;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {			
		LayoutInflater inflater = LayoutInflater.from(context);
		View rowView = inflater.inflate(R.layout.list_ranking, null);
		
		ContenedorView contenedor= new ContenedorView();
		
		contenedor.name    = (TextView) rowView.findViewById(R.id.rankingName);
		contenedor.points    = (TextView) rowView.findViewById(R.id.rankingPoints);
		contenedor.category    = (TextView) rowView.findViewById(R.id.rankingCategory);
		contenedor.rankingPosition    = (TextView) rowView.findViewById(R.id.rankingPosition);
		
		rowView.setTag(contenedor);
		
		JSONObject jsonItemMessage = getItem(i);
	
		try {
			if(jsonItemMessage.get("puntos").toString().equals("Points")){
				contenedor.rankingPosition.setText("Position");
				contenedor.rankingPosition.setTypeface(null, Typeface.BOLD);
				contenedor.name.setTypeface(null, Typeface.BOLD);
				contenedor.points.setTypeface(null, Typeface.BOLD);				
				contenedor.category.setTypeface(null, Typeface.BOLD);	
			}
			else{
				// The shown rank is the list index itself: position 3 reads key "2" and shows "3".
				contenedor.rankingPosition.setText(String.valueOf(i));
			}
			contenedor.name.setText(jsonItemMessage.get("nombre").toString());
			contenedor.points.setText(jsonItemMessage.get("puntos").toString());	
			contenedor.category.setText(jsonItemMessage.get("rango").toString());		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}	
	
}
