/*
 * Handles the reply to buying a chest in MejorasActivity: it pushes the remaining gem count back
 * into the activity, has it recalculate with its own progress value, builds three resource lines
 * from the loot and ends by showing a "Loot" dialog. The resource names depend on the faction
 * saved in the "Config" preferences.
 */
package com.ixlatix.ixlatix.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ixlatix.ixlatix.Activity.MejorasActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChestBuyResponseHandler extends JsonHttpResponseHandler{

    MejorasActivity activity;

    public ChestBuyResponseHandler(MejorasActivity myactivity){this.activity = myactivity;}

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        response(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        JSONObject j;
        try {
            j = (JSONObject) result.get(0);
            response(j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void response(JSONObject j) {
        // The three lines start empty and stay empty for any faction other than the four accepted
        // values, or when parsing fails, yet the dialog below is still shown.
        String r1 = "";
        String r2 = "";
        String r3 = "";
        try {
            String faction = activity.getSharedPreferences("Config", Context.MODE_PRIVATE).getString("faction","");
            JSONObject data = (JSONObject) j.get("data");
            System.out.println(j);
            /*GEMAS RESTANTES*/
            String gems = ((JSONObject) data.get("recursos")).getString("r4");
            // Gems come as a string under data.recursos.r4; a non-numeric value throws
            // NumberFormatException, which this catch does not cover.
            activity.setEnd(Integer.parseInt(gems));
            /*PROGRESO DEL POZO*/
            int progreso = activity.getProgreso();
            // recalculate is fed the activity's own progress value, so the gem count is the only
            // number this reply changes in the activity.
            activity.recalculate(progreso);
            /*RECURSOS*/
            if(faction.equals("1") || faction.equals("Killer Cats")){
                r1 = "Fish: "+data.getString("1");
                r2 = "Wool: "+data.getString("2");
                r3 = "Mice: "+data.getString("3");
            }else if(faction.equals("2") || faction.equals("Ninjas")){
                r1 = "Rice: "+data.getString("1");
                r2 = "Bamboo: "+data.getString("2");
                r3 = "Coins: "+data.getString("3");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /*NUEVO DIALOG*/
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setMessage("Congratulations! your chest contained: \n"+r1+"\n"+r2+"\n"+r3);
        alert.setTitle("Loot");
        alert.setPositiveButton("Collect", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Toast.makeText(activity, "An error ocurred, try again", Toast.LENGTH_LONG).show();
    }
}
