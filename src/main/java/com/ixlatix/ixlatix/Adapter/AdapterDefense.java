/*
 * Turns a JSONArray of defense events into list_defense rows, one per element, and reuses rows
 * through a ContenedorView tag. Each row shows a sentence built from the event's rango, nombre,
 * desde and unidades fields. It also shows a label taken from the minutes part of the event's
 * tiempo value.
 */
package com.ixlatix.ixlatix.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlatix.ixlatix.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterDefense extends BaseAdapter {

    /**
     * Read on every call; its length is the row count.
     */
    JSONArray datos;
    Context context;

    public AdapterDefense(Context context,JSONArray respuesta){
        datos = respuesta;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datos.length();
    }

    @Override
    public JSONObject getItem(int i) {
        JSONObject object;
        try {
            // An index outside the array makes get throw JSONException, and the method then
            // returns null.
            object = (JSONObject)datos.get(i);
        } catch (JSONException e) {
            object = null;
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The item is fetched before the row is prepared; a null item makes the first event.get
        // throw, and the catch below absorbs it.
        JSONObject event = this.getItem(position);
        ContenedorView contenedor;
        //Si la vista esta vacia la inicializamos
        if (view == null) {
            LayoutInflater inflate = LayoutInflater.from(this.context);
            view = inflate.inflate(R.layout.list_defense,null);
            contenedor = new ContenedorView();
            contenedor.description = (TextView)view.findViewById(R.id.defenseDescription);
            contenedor.date = (TextView)view.findViewById(R.id.defenseDate);
            // Only the description gets the width-based size and font; the date keeps the layout
            // defaults.
            this.setTextStyle(contenedor.description);
            view.setTag(contenedor);
        }else{
            //recuperamos los datos
            contenedor = (ContenedorView)view.getTag();
        }
        try {
            String date = event.get("tiempo").toString();
            String origin =  event.get("desde").toString();
            String name = event.get("nombre").toString();
            String rank = event.get("rango").toString();
            String units = event.get("unidades").toString();
            // The text reads "<rango> <nombre> attacked from <desde> with <unidades> units
            // aprox.".
            contenedor.description.setText( rank + " " + name + " attacked from " + origin + " with " +  units + " units aprox.");
            //22:48:35
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            Date serverDate;
            // tiempo must match HH:mm:ss, or parse throws ParseException and the catch below
            // absorbs it.
            serverDate = formatter.parse(date);
            // Only the minutes field is kept: "22:48:35" yields "48", shown as "48min. ".
            SimpleDateFormat formatterComplete = new SimpleDateFormat("mm");
            String userDate = formatterComplete.format(serverDate);

            contenedor.date.setText(userDate + "min. ");
        }catch (Exception e){
            // A missing field or bad time is printed and swallowed, leaving the recycled row's
            // earlier text in place.
            e.printStackTrace();
        }


        return view;
    }
    private void setTextStyle (TextView text){
        SharedPreferences set = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
        int width = set.getInt("width", 0);
        // 3% of the stored width, so 1080 gives 32.4 px and a missing width gives 0 px.
        float smallTextSize = (float) (width * 0.03);
        // The font is loaded from assets on every call, which is once for each newly inflated row.
        Typeface fontNormal = Typeface.createFromAsset(this.context.getAssets(), "fonts/ARESSENCE.ttf");
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        text.setTypeface(fontNormal);
    }
    class ContenedorView{
        TextView description;
        TextView date;
    }
}
