/*
 * Builds rows for the logged-in player's battle history from a JSON array of battle records.
 * getView sends each record down one of three paths: a planned battle ("estado" equals
 * "pendiente") gets its own layout with attacker, unit count and planned time, while finished
 * battles share one layout and differ by whether "defensor" is empty. In a finished battle, the
 * side matching the "login" string in the "Config" preferences may get a line saying when its
 * units return, taken from the "dif" field. Sizes come from the stored screen width, and each call
 * inflates a fresh row.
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

public class AdapterHistory extends BaseAdapter {
	/**
	 * Battle records in list order, one JSONObject per row; must be set before the list calls
	 * getCount.
	 */
	JSONArray datos = null;
	Context context;
	
	public AdapterHistory(Context context, JSONArray respuesta){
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
			// A missing index throws JSONException, which is logged and gives null.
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
		// Returns null when a key needed to choose the row type is missing, since rowView then
		// stays unset.
		JSONObject jsonItem = getItem(i);
        View rowView=null;
		try {
            // The pending check runs first, so a planned battle is never drawn as finished
            // whatever its "defensor" holds.
            if(jsonItem.get("estado").toString().equals("pendiente")){
                rowView = attackPendiente(jsonItem);
            }
            else{
                if (jsonItem.get("defensor").toString().equals("")){
                    rowView = attackWithoutDefense(jsonItem);
                }
                else{
                    rowView = attack(jsonItem);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return rowView;
	}

	/**
	 * Fills the finished-battle layout for a battle with both sides: each side's text gives its
	 * name, total units and surviving units, plus damage, origin ("desde") and target ("hacia")
	 * regions and a local time.
	 */
	private View attack(JSONObject jsonItem) {				
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_history_attack, null);
		ContenedorView contenedor= new ContenedorView();
		contenedor.damage     = (TextView) view.findViewById(R.id.historyDamage);
		contenedor.date     = (TextView) view.findViewById(R.id.historyDate);
		contenedor.description1     = (TextView) view.findViewById(R.id.historyDescription1);
		contenedor.description2     = (TextView) view.findViewById(R.id.historyDescription2);
		contenedor.region1     = (TextView) view.findViewById(R.id.historyRegion1);
		contenedor.region2     = (TextView) view.findViewById(R.id.historyRegion2);
		//tamaño de letra
		setTextStyle(contenedor.damage);
		setTextStyle(contenedor.description1);
		setTextStyle(contenedor.description2);
		setTextStyle(contenedor.region1);
		setTextStyle(contenedor.region2);
		setIcon((ImageView)view.findViewById(R.id.historyIcon));
		view.setTag(contenedor);

		try {
			System.out.println("Data at the moment: "+jsonItem.toString());
			SharedPreferences prefs = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
			// With no stored login the default is empty, so the attacker branch runs only when
			// "atacante" is also empty.
			String login = prefs.getString("login", "");
			// When the player is the attacker the return line goes on the attacker's text;
			// otherwise it goes on the defender's text.
			if (jsonItem.get("atacante").toString().equals(login)){
				// The return line is added only if "dif" has no minus sign and that side's
				// survivor count is not the string "0".
				if (!jsonItem.get("dif").toString().contains("-") && !jsonItem.get("atacantesVivos").toString().equals("0")){
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
					// The duration is parsed as a time of day and only its minute field is
					// printed: "00:12:30" gives "12min.", and "01:05:00" gives "05min." because
					// the hour is dropped.
					Date parsed = formatter.parse(jsonItem.get("dif").toString());
					SimpleDateFormat formatterComplete = new SimpleDateFormat("mm");
					String dateFormat = formatterComplete.format(parsed);
					contenedor.description1.setText(jsonItem.get("atacante").toString() + "\nAttack with "
							+jsonItem.get("atacantesTotales").toString()+" units.\n"
							+jsonItem.get("atacantesVivos").toString()+" units survived.\nYour units back in "
							+dateFormat+"min.");
				}
				else{
					contenedor.description1.setText(jsonItem.get("atacante").toString() + "\nAttack with "
							+jsonItem.get("atacantesTotales").toString()+" units.\n"
							+jsonItem.get("atacantesVivos").toString()+" units survived.");
				}


				contenedor.description2.setText(jsonItem.get("defensor").toString() + "\nDefended with "
						+jsonItem.get("defensoresTotales").toString()+" units.\n"
						+jsonItem.get("defensoresVivos").toString()+" units survived.");
			}
			else{
				contenedor.description1.setText(jsonItem.get("atacante").toString() + "\nAttack with "
						+jsonItem.get("atacantesTotales").toString()+" units.\n"
						+jsonItem.get("atacantesVivos").toString()+" units survived.");

				// Same test as the attacker case, but on the defender's survivors.
				if (!jsonItem.get("dif").toString().contains("-") && !jsonItem.get("defensoresVivos").toString().equals("0")){
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
					Date parsed = formatter.parse(jsonItem.get("dif").toString());
					SimpleDateFormat formatterComplete = new SimpleDateFormat("mm");
					String dateFormat = formatterComplete.format(parsed);
					contenedor.description2.setText(jsonItem.get("defensor").toString() + "\nDefended with "
							+jsonItem.get("defensoresTotales").toString()+" units.\n"
							+jsonItem.get("defensoresVivos").toString()+" units survived.\nYour units back in "+
							dateFormat+"min.");
				}
				else {
					contenedor.description2.setText(jsonItem.get("defensor").toString() + "\nDefended with "
							+jsonItem.get("defensoresTotales").toString()+" units.\n"
							+jsonItem.get("defensoresVivos").toString()+" units survived.");
				}

			}	
			// These common fields are set after the descriptions, so an exception thrown while
			// building a description leaves them empty.
			contenedor.damage.setText(jsonItem.get("asedio").toString() + " damage");
			contenedor.region1.setText(jsonItem.get("desde").toString());
			contenedor.region2.setText(jsonItem.get("hacia").toString());

			contenedor.date.setText(formatMessageDate(jsonItem.get("fecha").toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Uses the finished-battle layout with the defender text fixed to "No defense."; the attacker
	 * gets the return line whenever "dif" has no minus sign, with no survivor check and no login
	 * check.
	 */
	private View attackWithoutDefense(JSONObject jsonItem) {		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_history_attack, null);
		ContenedorView contenedor= new ContenedorView();
		contenedor.damage     = (TextView) view.findViewById(R.id.historyDamage);		
		contenedor.date     = (TextView) view.findViewById(R.id.historyDate);
		contenedor.description1     = (TextView) view.findViewById(R.id.historyDescription1);
		contenedor.description2     = (TextView) view.findViewById(R.id.historyDescription2);
		contenedor.region1     = (TextView) view.findViewById(R.id.historyRegion1);
		contenedor.region2     = (TextView) view.findViewById(R.id.historyRegion2);		
		//tamaño de letra
		setTextStyle(contenedor.description1);
		setTextStyle(contenedor.description2);
		setTextStyle(contenedor.region1);
		setTextStyle(contenedor.region2);
		setTextStyle(contenedor.damage);
		setIcon((ImageView)view.findViewById(R.id.historyIcon));
		view.setTag(contenedor);

		try {			
	 	
			contenedor.damage.setText(jsonItem.get("asedio").toString() + " damage");
	        contenedor.region1.setText(jsonItem.get("desde").toString());
	        contenedor.region2.setText(jsonItem.get("hacia").toString());
	        contenedor.description2.setText("No defense.");
		    // The date is set before the attacker text, so a bad "fecha" leaves description1
		    // empty.
		    contenedor.date.setText(formatMessageDate(jsonItem.get("fecha").toString()));		

		    if (jsonItem.get("dif").toString().contains("-")){

			    contenedor.description1.setText(jsonItem.get("atacante").toString() + "\nAttack with "
					    + jsonItem.get("atacantesTotales").toString() + " units.\n"
					    + jsonItem.get("atacantesVivos").toString() + " units survived.");
			}
			else{
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
				Date parsed = formatter.parse(jsonItem.get("dif").toString());
				SimpleDateFormat formatterComplete = new SimpleDateFormat("mm");
				String dateFormat = formatterComplete.format(parsed);
				contenedor.description1.setText(jsonItem.get("atacante").toString() + "\nAttack with "
						+jsonItem.get("atacantesTotales").toString()+" units.\n"
						+jsonItem.get("atacantesVivos").toString()+" units survived.\nYour units back in "
						+dateFormat+"min.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

    /**
     * Fills the planned-battle layout with origin and target regions, attacker with total units,
     * and the planned time from "fecha". That layout has no damage or date view, so those holder
     * fields stay null.
     */
    private View attackPendiente(JSONObject jsonItem){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_history_attack_pendiente, null);
        ContenedorView contenedor= new ContenedorView();

        contenedor.description1     = (TextView) view.findViewById(R.id.historyPendienteDescription1);
        contenedor.description2     = (TextView) view.findViewById(R.id.historyPendienteDescription2);
        contenedor.region1     = (TextView) view.findViewById(R.id.historyPendienteRegion1);
        contenedor.region2     = (TextView) view.findViewById(R.id.historyPendienteRegion2);
        //tamaño de letra
        setTextStyle(contenedor.description1);
        setTextStyle(contenedor.description2);
        setTextStyle(contenedor.region1);
        setTextStyle(contenedor.region2);
        setIcon((ImageView)view.findViewById(R.id.historyPendienteIcon));
        view.setTag(contenedor);

        try {

            contenedor.region1.setText(jsonItem.get("desde").toString());
            contenedor.region2.setText(jsonItem.get("hacia").toString());

            contenedor.description1.setText(jsonItem.get("atacante").toString() + "\nAttack with "
                    + jsonItem.get("atacantesTotales").toString() + " units.");
            // A battle planned for today at 18:30 reads "Attack planned at 18:30h."; on another
            // day the date sits between the time and the "h.".
            contenedor.description2.setText("Attack planned at "+formatMessageDate(jsonItem.get("fecha").toString())+"h.");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
	
	/**
	 * Child views of a history row, stored as the row's tag; attackPendiente fills only the
	 * description and region fields.
	 */
	class ContenedorView{
		TextView damage;
		TextView date;
		TextView description1;
		TextView description2;
		TextView region1;
		TextView region2;

	}
	
	/**
	 * Reads a "yyyy-MM-dd HH:mm:ss" timestamp as America/Phoenix time and prints it in the
	 * device's zone, as "HH:mm" for today and "HH:mm dd/MM/yyyy" for any other day; ParseException
	 * goes to the caller's catch.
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
	    // Replaces the current time just set on cal, so cal holds the battle time and cal2 the
	    // current time.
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
	 * Square icon with side width / 18 in integer pixels, e.g. 60 for 1080, a bit larger than the
	 * global history's width / 20.
	 */
	private void setIcon(ImageView img) {
		SharedPreferences prefs = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		int width = prefs.getInt("width",0);  
		img.getLayoutParams().width=width/18;
		img.getLayoutParams().height=width/18;
	}
}
