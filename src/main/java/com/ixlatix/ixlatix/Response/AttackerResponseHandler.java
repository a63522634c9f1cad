/*
 * Shows the server's answer to an attack request as a long toast on the given view's context. Both
 * onSuccess overloads hand HandleData a JSON object, taking the first element when the answer is
 * an array. HandleData shows a fixed confirmation when state is ok and the server's description
 * otherwise.
 */
package com.ixlatix.ixlatix.Response;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to an attack sent from the army selector: a toast tells whether the attack is on its way.
 */
public class AttackerResponseHandler extends JsonHttpResponseHandler {

    View armyView;

    public AttackerResponseHandler(View view) {
        armyView = view;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        HandleData(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        try {
            // An empty array makes get(0) throw JSONException, which is only printed, so no toast
            // appears.
            HandleData((JSONObject) result.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void HandleData(JSONObject j) {
        try {
            if (j.get("state").toString().equals("ok")) {
                Toast.makeText(armyView.getContext(), "Your attack has been sent", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(armyView.getContext(), j.get("description").toString(), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
