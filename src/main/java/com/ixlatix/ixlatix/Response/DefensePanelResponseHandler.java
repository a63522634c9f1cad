/*
 * Fills the defense panel from a server reply: it marks the chat and history buttons when the
 * reply flags new messages or attacks, keeps the "data" array of incoming attacks and lists it
 * through AdapterDefense, or shows "No incoming attacks." when it is empty. getBattleId later
 * looks up a battle's id in that kept array by list position.
 */
package com.ixlatix.ixlatix.Response;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatix.ixlatix.Adapter.AdapterDefense;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefensePanelResponseHandler extends JsonHttpResponseHandler {

    Context context;
    ListView list;
    TextView tv;
    /**
     * Set by HandleData and read by getBattleId; null until a reply has been handled.
     */
    JSONArray data;

    String[] idArray;

    /**
     * c must be an Activity, since the flag icons are found through it.
     */
    public DefensePanelResponseHandler(ListView l, Context c, TextView t) {
        context = c;
        list = l;
        tv = t;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        HandleData(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        JSONObject j;
        try {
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

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void HandleData(JSONObject j) {
        // Cleared first so an old message does not remain once the list is filled.
        tv.setText("");
        try {
            // toString lets both a boolean true and the string "true" match; a missing or null key
            // leaves the icon as it is.
            if (!j.isNull("newMessages") && j.get("newMessages").toString().equals("true")) {
                ImageButton chatIcon = (ImageButton) ((Activity) context).findViewById(R.id.imageButton6);
                chatIcon.setBackground(context.getResources().getDrawable(R.drawable.chat_new));
            }

            if (!j.isNull("newAttacks") && j.get("newAttacks").toString().equals("true")) {
                ImageButton historyIcon = (ImageButton) ((Activity) context).findViewById(R.id.imageButton5);
                historyIcon.setBackground(context.getResources().getDrawable(R.drawable.defend_new));
            }

            data = (JSONArray) j.get("data");
            // With an empty array the list keeps its current adapter and visibility, and only the
            // text changes.
            if (data.length() != 0) {
                idArray = new String[data.length()];

                AdapterDefense adapter = new AdapterDefense(context, data);
                list.setAdapter(adapter);
                list.setVisibility(View.VISIBLE);
            } else {
                tv.setText("No incoming attacks.");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * indice is a position in data, for example 0 returns the id of the first attack; an
     * out-of-range position is caught and gives an empty string. It must only be called after
     * HandleData has stored data, as the log line reads it.
     */
    public String getBattleId(int indice) {
        System.out.println("Buscando la batalla " + indice);
        System.out.println("DATA " + data.toString());
        String id = "";
        try {
            id = ((JSONObject) data.get(indice)).get("id").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

}
