/*
 * Turns a JSONArray of chat messages into list rows, one list_chat row per array element. getView
 * inflates a row once and caches its three TextViews in a ContenedorView tag for reuse. It then
 * fills them from the element's origen, rango, mensaje and tiempo fields. Server messages show no
 * name. Timestamps are read as America/Phoenix time, shown in the device zone, and cut to hour and
 * minute when they fall on the current day.
 */
package com.ixlatix.ixlatix.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class AdapterChat extends BaseAdapter {
    /**
     * Held by reference and read on every call; its length is the row count.
     */
    JSONArray datos;
    Context context;

    public AdapterChat(Context context, JSONArray respuesta) {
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
            object = (JSONObject) datos.get(i);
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
        ContenedorView contenedor;
        //Si la vista esta vacia la inicializamos
        if (view == null) {
            LayoutInflater inflate = LayoutInflater.from(context);
            view = inflate.inflate(R.layout.list_chat, null);
            contenedor = new ContenedorView();
            contenedor.name = (TextView) view.findViewById(R.id.messageName);
            contenedor.message = (TextView) view.findViewById(R.id.messageDescription);
            contenedor.date = (TextView) view.findViewById(R.id.messageDate);

            // Only message and name get the width-based size; the date keeps the size from the
            // layout.
            setTextStyle(contenedor.message);
            setTextStyle(contenedor.name);

            // The tag holds the looked-up views, so recycled rows skip findViewById.
            view.setTag(contenedor);
        } else {
            //recuperamos los datos
            contenedor = (ContenedorView) view.getTag();
        }
        // A null item makes the first get below throw, and the catch absorbs it.
        JSONObject messageText = getItem(position);
        try {
            // An origen of "Server" marks a system message, which gets an empty name and only the
            // text.
            if (messageText.get("origen").toString().equals("Server")) {
                contenedor.name.setText("");
                contenedor.message.setText(messageText.get("mensaje").toString());
            } else {
                // Player messages get a "rango origen: " prefix in the name view.
                contenedor.name.setText(messageText.get("rango").toString() + " " + messageText.get("origen").toString() + ": ");
                contenedor.message.setText(messageText.get("mensaje").toString());
            }

            contenedor.date.setText(formatMessageDate(messageText.get("tiempo").toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private String formatMessageDate(String date) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Server times are parsed as America/Phoenix local time.
        formatter.setTimeZone(TimeZone.getTimeZone("America/Phoenix"));
        Date serverDate = formatter.parse(date);
        formatter.setTimeZone(TimeZone.getDefault());
        // This formatter uses the device's default zone, so the text shows the user's local time.
        SimpleDateFormat formatterComplete = new SimpleDateFormat("HH:mm dd/MM/yyyy");
        String userDate = formatterComplete.format(serverDate);

        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        Calendar cal2 = Calendar.getInstance();
        // After this call cal holds the message time and cal2 the current time, so the check below
        // compares the message's day with today.
        cal.setTime(serverDate);

        if (cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) {
            // A same-day message shows only "HH:mm", e.g. "14:05"; an older one keeps the "HH:mm
            // dd/MM/yyyy" form.
            SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
            userDate = formatter2.format(serverDate);
        }

        return userDate;
    }


    private void setTextStyle(TextView text) {
        SharedPreferences set = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
        // width comes from the "Config" preferences and defaults to 0, which gives 0 px text if
        // nothing is stored. A width of 1080 gives 21.6 px.
        int width = set.getInt("width", 0);
        float smallTextSize = (float) (width * 0.02);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
    }


    class ContenedorView {
        TextView date;
        TextView name;
        TextView message;
    }
}
