/*
 * Handles the reply to a gem tribute made from MejorasActivity. It reads the "data" object, passes
 * the remaining gems to the activity and has it recalculate from its current progress. It then
 * shows a "Tribute" dialog with the amount given and sets the progress bar from "quantity" against
 * the total shown in the recaudado text. On failure it shows an error toast. An array reply uses
 * its first element.
 */
package com.ixlatix.ixlatix.Response;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatix.ixlatix.Activity.MejorasActivity;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WellBuyResponseHandler extends JsonHttpResponseHandler {

    MejorasActivity activity;

    public WellBuyResponseHandler(MejorasActivity myactivity)
    {
        this.activity=myactivity;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response){
        response(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        JSONObject j = null;
        try {
            j = (JSONObject) result.get(0);
            response(j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void response(JSONObject j)
    {
        try {
            JSONObject data=(JSONObject)j.get("data");
            // "gemsLeft" must be an integer string; otherwise parseInt throws
            // NumberFormatException, which the JSONException catch below does not catch.
            activity.setEnd(Integer. parseInt(data.getString("gemsLeft")));
            int progreso=activity.getProgreso();
            activity.recalculate(progreso);




            AlertDialog.Builder alert = new AlertDialog.Builder(
                    activity);

            alert.setMessage("you have tributed "+data.getString("gemsGiven")+" to your temple, but your gods desire more. Keep filling their shrines and you may gain blessings for your faction.");
            alert.setTitle("Tribute");

            alert.setPositiveButton("Leave",new DialogInterface.OnClickListener() {
                // cierra el dialogo al pulsar el boton
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alert.show();

            //Mostrando cantidad recaudada
            TextView recaudacion=(TextView)activity.findViewById(R.id.recaudado);
            // The recaudado text is expected in "collected/total" form, and dinero[1] is taken as
            // the total.
            String[] dinero=recaudacion.getText().toString().split("/");
            ProgressBar pozo=(ProgressBar)activity.findViewById(R.id.progress);

            // The division is done on integers before widening to double, so the percentage is
            // truncated; for example, quantity 37 with a total of 150 gives 3700/150 = 24.
            double porcentaje=Integer.parseInt(data.get("quantity").toString())*100/Integer.parseInt(dinero[1]);
            pozo.setProgress((int)porcentaje);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
        super.onFailure(statusCode, headers, responseString, throwable);
        Toast.makeText(activity, "An error ocurred, try again",Toast.LENGTH_LONG).show();
    }
}
