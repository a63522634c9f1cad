/*
 * Turns a JSON array of battle records into rows for a global battle history, one row per element.
 * getView reads each record's "estado" and "defensor" to pick an empty placeholder, a row naming
 * attacker and defender, or a row saying the attack met no defense; both filled rows use the same
 * layout. Text and flag sizes are scaled from a screen width stored in the "Config" preferences,
 * and server timestamps are shown in local time by formatMessageDate. Each call inflates a new
 * row, since the passed-in view is never reused.
 */
package com.ixlatix.ixlatix.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatix.ixlatix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterGlobalHistory extends BaseAdapter {
	/**
	 * Battle records; getItem casts each element to JSONObject. It must be non-null before the
	 * list calls getCount.
	 */
	JSONArray datos = null;
	Context context;
	
	public AdapterGlobalHistory(Context context, JSONArray respuesta){
		this.datos = respuesta;
		System.out.println("DATA: "+respuesta);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		System.out.println("DATA SIZE: "+this.datos.length());
		return this.datos.length();
	}
	
	@Override
	public JSONObject getItem(int i) {
		JSONObject jsonItem = null;
		try {
			// A missing index throws JSONException, which is logged and leaves null; a non-object
			// element fails the cast with an uncaught ClassCastException.
			jsonItem = (JSONObject) this.datos.get(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return jsonItem;
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		JSONObject jsonItem = getItem(i);
		try {
			// Only records whose "estado" is not "pendiente" get a filled row; among them an empty
			// "defensor" string picks the no-defense wording.
			if (!jsonItem.get("estado").toString().equals("pendiente")){						
				if (jsonItem.get("defensor").toString().equals("")){
					return attackWithoutDefense(jsonItem);
				}
				else{
					return attack(jsonItem);
				} 
			}
			else {
				// A planned battle gets an empty row, as the list needs a view for each item.
				return new View(context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when a key needed to choose the row type is missing and get throws
		// JSONException.
		return null;		
	}

	/**
	 * Builds a row for a battle with a defender: damage from "asedio", target region from "hacia",
	 * local time from "fecha", "attacker vs defender" and a team flag.
	 */
	private View attack(JSONObject jsonItem) {				
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_global_attack, null);
		ContenedorView contenedor= new ContenedorView();
		contenedor.damage     = (TextView) view.findViewById(R.id.globalHistoryDamage);
		contenedor.date     = (TextView) view.findViewById(R.id.globalHistoryDate);
		contenedor.region     = (TextView) view.findViewById(R.id.globalHistoryRegion);
		contenedor.combatants	 = (TextView) view.findViewById(R.id.globalHistoryCombatants);
		contenedor.flag       = (ImageView) view.findViewById(R.id.globalHistoryIcon);
		//tamaño de letra
		setTextStyle(contenedor.damage);
		setTextStyle(contenedor.date);
		setTextStyle(contenedor.region);
		setTextStyle(contenedor.combatants);
		setIcon(contenedor.flag);		
		view.setTag(contenedor);

		try {
			System.out.println("Data at the moment: "+jsonItem.toString());
			// A missing key or unparsable date stops filling here; fields set before it keep their
			// text and the partly filled row is still returned.
			contenedor.damage.setText(jsonItem.get("asedio").toString() + " damage");
			contenedor.region.setText(jsonItem.get("hacia").toString());
			contenedor.date.setText(formatMessageDate(jsonItem.get("fecha").toString()));
			contenedor.combatants.setText(jsonItem.get("atacante").toString() + " vs " + jsonItem.get("defensor").toString());

			// "killer Cats" gets the blue flag drawable and "Ninjas" the red one; any other team
			// leaves the layout's default background.
			if (jsonItem.get("equipo").toString().equals("killer Cats")){
				contenedor.flag.setBackground(view.getResources().getDrawable(R.drawable.bandera_azul));
			}
			else if (jsonItem.get("equipo").toString().equals("Ninjas")){
				contenedor.flag.setBackground(view.getResources().getDrawable(R.drawable.bandera_roja));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Same layout and sizing as attack; only the combatants line differs, naming the attacker
	 * alone and stating there was no defense.
	 */
	private View attackWithoutDefense(JSONObject jsonItem) {		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_global_attack, null);
		ContenedorView contenedor= new ContenedorView();
		contenedor.damage     = (TextView) view.findViewById(R.id.globalHistoryDamage);		
		contenedor.date     = (TextView) view.findViewById(R.id.globalHistoryDate);
		contenedor.region     = (TextView) view.findViewById(R.id.globalHistoryRegion);
		contenedor.combatants	 = (TextView) view.findViewById(R.id.globalHistoryCombatants);
		contenedor.flag       = (ImageView) view.findViewById(R.id.globalHistoryIcon);
		//tamaño de letra
		setTextStyle(contenedor.damage);
		setTextStyle(contenedor.date);
		setTextStyle(contenedor.region);
		setTextStyle(contenedor.combatants);
		setIcon(contenedor.flag);		
		view.setTag(contenedor);

		try {			
	 	
			contenedor.damage.setText(jsonItem.get("asedio").toString() + " damage");
			contenedor.region.setText(jsonItem.get("hacia").toString());
			contenedor.date.setText(formatMessageDate(jsonItem.get("fecha").toString()));		
			contenedor.combatants.setText(jsonItem.get("atacante").toString() + " attacked\nand there was no defense");

			if (jsonItem.get("equipo").toString().equals("killer Cats")){
				contenedor.flag.setBackground(view.getResources().getDrawable(R.drawable.bandera_azul));
			}
			else if (jsonItem.get("equipo").toString().equals("Ninjas")){
				contenedor.flag.setBackground(view.getResources().getDrawable(R.drawable.bandera_roja));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;		
	}
	
	class ContenedorView{
		TextView damage;
		TextView date;
		TextView region;
		TextView combatants;
		ImageView flag;
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" server timestamp as America/Phoenix time and prints it in the
	 * device's zone: "HH:mm" if it falls on today's date, else "HH:mm dd/MM/yyyy". Any other input
	 * shape throws ParseException, which the callers catch.
	 */
	private String formatMessageDate(String dateFromServer) throws ParseException{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("America/Phoenix"));
		Date parsed = formatter.parse(dateFromServer);
		formatter.setTimeZone(TimeZone.getDefault());
		SimpleDateFormat formatterComplete = new SimpleDateFormat("HH:mm dd/MM/yyyy");
		String dateFormat = formatterComplete.format(parsed);
		
		//Fecha de hoy
	    Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		Calendar cal2 = Calendar.getInstance();
	    // This overwrites the current time set just above, so cal holds the battle time and cal2
	    // the current time.
	    cal.setTime(parsed);
	
	    if (cal.get(Calendar.YEAR) != cal2.get(Calendar.YEAR) || cal.get(Calendar.MONTH) != cal2.get(Calendar.MONTH) || cal.get(Calendar.DAY_OF_MONTH) != cal2.get(Calendar.DAY_OF_MONTH)){
	    	dateFormat = formatterComplete.format(parsed);
	    }
	    else {
	    	formatter = new SimpleDateFormat("HH:mm");
			dateFormat = formatter.format(parsed);
	    }
		return dateFormat;
	}
	//tamaño de letra
	private void setTextStyle(TextView Text) {
	    SharedPreferences prefs = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
	    int width = prefs.getInt("width", 0); 
	    
	    float calculo = (float) (width*0.02);
	    Text.setTextSize(TypedValue.COMPLEX_UNIT_PX,calculo);
	}
	
	/**
	 * Makes the icon square with side width / 20 in integer pixels, e.g. 54 for 1080; it edits
	 * existing layout params, which the inflated view must already have.
	 */
	private void setIcon(ImageView img) {
		SharedPreferences prefs = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		int width = prefs.getInt("width",0);  
		img.getLayoutParams().width=width/20;
		img.getLayoutParams().height=width/20;
	}
}
