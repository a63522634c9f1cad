/*
 * Fills the upgrades screen from its data reply: the chest cost, the well's story text, a progress
 * bar and a "current/total" label for the well, and the remaining gems passed to
 * MejorasActivity.setEnd, after which the pozo2 layout is made visible. A failure shows a generic
 * toast, then the raw response text.
 */
package com.ixlatix.ixlatix.Response;

import android.view.View;
import android.widget.LinearLayout;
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

public class MejorasDataResponseHandler extends JsonHttpResponseHandler {

    MejorasActivity activity;

    public MejorasDataResponseHandler(MejorasActivity myactivity){this.activity = myactivity;}

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {response(response);}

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

    private void response(JSONObject j) {
        try {
            TextView cost = (TextView) activity.findViewById(R.id.chestCost);
            TextView well = (TextView) activity.findViewById(R.id.wellStory);
            JSONObject data = (JSONObject) j.get("data");
            // Every object and value up to data.chest is read before any view changes, so a
            // missing one leaves the screen untouched; a missing chest cost is found only after
            // the bar, label and gems were updated, and pozo2 is then not made visible.
            JSONObject temple = (JSONObject) data.get("temple");
            /*GEMAS RESTANTES*/
            String gems = ((JSONObject) data.get("recursos")).getString("r4");
            /*DATOS DEL POZO*/
            String progress = temple.get("current").toString();
            String total = temple.get("total").toString();
            String description = temple.get("text").toString();
            /*COSTO DEL COFRE*/
            JSONObject chest = (JSONObject) data.get("chest");

            /*PROGRESO DEL POZO*/
            ProgressBar pozo = (ProgressBar) activity.findViewById(R.id.progress);
            // Percentage by integer division, for example current 30 and total 120 give 30*100/120
            // = 25; multiplying first keeps a share below one whole from dropping to 0.
            pozo.setProgress(Integer.parseInt(progress) * 100 / Integer.parseInt(total));
            TextView recaudacion = (TextView) activity.findViewById(R.id.recaudado);
            recaudacion.setText(progress+"/"+total);


            // Like the well values, the gem string must be a plain integer, as
            // NumberFormatException is not caught here.
            activity.setEnd(Integer.parseInt(gems));
            cost.setText("COST: " + chest.getString("cost") + " gems");
            well.setText(description);
            LinearLayout myLayout = (LinearLayout) activity.findViewById(R.id.pozo2);
            myLayout.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Toast.makeText(activity,"An error ocurred, try again",Toast.LENGTH_LONG).show();
        Toast.makeText(activity,responseString,Toast.LENGTH_LONG).show();
    }
}
