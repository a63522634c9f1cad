/*
 * Shows the attack history: when a reply arrives it clears the AtaquesTitulo text, then hands the
 * reply's "data" array to AdapterHistory on the contentAttacks list and makes that list visible.
 * Both onSuccess variants route to HandleData, the array form using its first element.
 */
package com.ixlatix.ixlatix.Response;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatix.ixlatix.Adapter.AdapterHistory;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryResponseHandler extends JsonHttpResponseHandler{
    Context context;

    /**
     * c must be an Activity, as both views are looked up through it.
     */
    public HistoryResponseHandler(Context c){
        this.context = c;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        HandleData(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        JSONObject j;
        try {
            // An empty array throws JSONException here, which is only printed.
            j = (JSONObject) result.get(0);
            HandleData(j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    public void HandleData(JSONObject j){
        /*QUITAMOS EL TITULO*/
        TextView title = (TextView) ((Activity)context).findViewById(R.id.AtaquesTitulo);
        // Runs before the try, so the title is cleared even when "data" is missing and no list
        // appears.
        title.setText("");

        try {
            JSONArray data = (JSONArray) j.get("data");
            ListView list = (ListView)((Activity) context).findViewById(R.id.contentAttacks);
            AdapterHistory adapter = new AdapterHistory(context,data);
            list.setAdapter(adapter);
            list.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
