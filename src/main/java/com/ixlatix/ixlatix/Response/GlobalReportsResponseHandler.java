/*
 * Fills the global history list of a GlobalReportsActivity from the server's answer. The JSON
 * object, or the first element of an array answer, must hold a data array. That array is given to
 * an AdapterGlobalHistory set on the globalList view, and only then is the list made visible.
 */
package com.ixlatix.ixlatix.Response;

import android.view.View;
import android.widget.ListView;

import com.ixlatix.ixlatix.Activity.GlobalReportsActivity;
import com.ixlatix.ixlatix.Adapter.AdapterGlobalHistory;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the world history request: the finished battles of all players fill the global list.
 */
public class GlobalReportsResponseHandler extends JsonHttpResponseHandler {

    GlobalReportsActivity activity;

    public GlobalReportsResponseHandler(GlobalReportsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        HandleData(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        try {
            HandleData((JSONObject) result.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void HandleData(JSONObject j) {
        try {
            // If the data key is missing, JSONException is caught below and the list keeps its
            // previous adapter and visibility.
            JSONArray data = (JSONArray) j.get("data");
            ListView list = (ListView) activity.findViewById(R.id.globalList);
            list.setAdapter(new AdapterGlobalHistory(activity, data));
            list.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
