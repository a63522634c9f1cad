/*
 * Shows the queue of units being created as a list of square images, newest first. Each row maps
 * the unit's numeric type to a picture and sizes it from the display height, reusing row views
 * through a tag holder when the list passes one in.
 */
package com.ixlatix.ixlatix.Adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlatix.ixlatix.Object.Unit;
import com.ixlatix.ixlatix.R;

import java.util.List;

public class CreationQueueListAdapter extends BaseAdapter {
	/**
	 * Queue in insertion order; getView reads it from the end.
	 */
	List<Unit> datos;
	Context context;

	public CreationQueueListAdapter(Context context, List<Unit> respuesta){
		this.datos = respuesta;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.datos.size();
	}

	@Override
	public Unit getItem(int i) {
		return datos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ContenedorView contenedor;
		// A new row is inflated and its image looked up once; a recycled row brings its holder in
		// its tag.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.list_reclutar_cola, null);
			contenedor= new ContenedorView();
			contenedor.unit     = (ImageView) view.findViewById(R.id.unitInQueue);
			view.setTag(contenedor);
		}
		else{
			contenedor = (ContenedorView) view.getTag();
		}
		System.out.println("Count: "+getCount()+" - Position: "+i);
		// Newest unit in the queue is shown first
		Unit currentUnit = getItem(getCount()-i-1);

		// Types 1 to 10 each map to one drawable; any other type shows the unknown picture.
		if (currentUnit.getType()==1){
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.cats1));
		}
		else if (currentUnit.getType()==2){
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.cat2));
		}
		else if (currentUnit.getType()==3){
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.ninjas1));
		}
		else if (currentUnit.getType()==4){
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.ninjas2));
		}
		else if (currentUnit.getType()==5){
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.cat3));
		}
		else if (currentUnit.getType()==6){
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.ninjas3));
		}
		else if (currentUnit.getType()==7){
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.ninjas4));
		}
		else if (currentUnit.getType()==8){
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.cat4));
		}
		else if (currentUnit.getType()==9){
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.cat5));
		}
		else if (currentUnit.getType()==10){
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.ninjas5));
		}
		else{
			contenedor.unit.setBackground(context.getResources().getDrawable(R.drawable.unknow));
		}
		//tamaño de imagenes
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int medida = display.getHeight();
		medida=medida-14;
		// Side length is (display height - 14) / 6 in integer pixels, e.g. (1280 - 14) / 6 = 211.
		medida=medida/6;
		contenedor.unit.getLayoutParams().width=medida;
		contenedor.unit.getLayoutParams().height=medida;

		return view;
	}

	class ContenedorView{
		ImageView unit;
	}
}
