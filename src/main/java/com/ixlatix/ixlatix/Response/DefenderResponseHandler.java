/*
 * Handles the reply after sending defenders to a battle: when status.enterBattle is "OK" it reads
 * the attacker and defender totals, the survivors and the damage from data and shows them in one
 * long toast; any other value shows a toast saying the attack was already defended.
 */
package com.ixlatix.ixlatix.Response;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefenderResponseHandler extends JsonHttpResponseHandler {

    View armyView;

    /**
     * Only the view's context is used, to show the toasts.
     */
    public DefenderResponseHandler(View view) {
        armyView = view;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        HandleData(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        JSONObject j;
        try {
            // An empty array throws JSONException here, which is only printed, so no toast
            // appears.
            j = (JSONObject) result.get(0);
            HandleData(j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Failures are only logged to standard output; the user sees nothing.
        System.out.println("ERROR DEFENDER: " + throwable + " & " + responseString);
    }

    public void HandleData(JSONObject j) {
        JSONObject event;
        try {
            System.out.println("RESPONSE: " + j.toString());
            // A reply without "status" or "enterBattle" throws JSONException, caught below, so
            // neither toast is shown.
            if (((JSONObject) j.get("status")).get("enterBattle").equals("OK")) {
                event = (JSONObject) j.get("data");
                // All five values are read as strings and placed into the message as sent.
                String atktot = event.getString("Attacker_total");
                String atkviv = event.getString("Attackers_alive");
                String deftot = event.getString("Defenders_total");
                String defviv = event.getString("Defenders_alive");
                String dmg = event.getString("Damage");

                Toast.makeText(armyView.getContext(), "Out of " + atktot + " attackers, " + atkviv + " have survived. You sent " + deftot + " units to battle, but only " + defviv + " have returned. Your region suffered " + dmg + " points dof damage.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(armyView.getContext(), "An error ocurred, that attack\nhas already been defended.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
