/*
 * Handles the reply to a re-login request. If the reply's "type" is "unknow" or its "state" is
 * "error", it clears the saved credentials and sends the user back to LoginActivity; otherwise it
 * only prints that it reconnected. Both onSuccess overloads store the reply in field j and then
 * call response(), so j is always set before response() reads it. An array reply uses only its
 * first element.
 */
package com.ixlatix.ixlatix.Response;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.ixlatix.ixlatix.Activity.LoginActivity;
import com.ixlatix.ixlatix.Adapter.Adapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecuperarLoginResponseHandler extends JsonHttpResponseHandler {
    /**
     * Holds the latest reply, written by each onSuccess just before response() reads it.
     */
    JSONObject j;
    /**
     * Its context must be an Activity, because logOut casts it to one in order to finish it.
     */
    View activity;
    public RecuperarLoginResponseHandler(View activityPerfil)
    {this.activity=activityPerfil;}
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response){
        j=response;
        response();
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        try {
            j = (JSONObject) response.get(0);
            response();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void response()
    {
        try {
            System.out.println("RE-LOGOUT:" + j);
            // The "type" check runs first, so a reply carrying both markers still causes a single
            // logout.
            if (j.isNull("type")==false && j.get("type").toString().equals("unknow")){
                this.logOut();}
            else if(j.isNull("state")==false && j.get("state").toString().equals("error"))
            {
                this.logOut();

            }

            else
            {
                System.out.println("Reconectado");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

        private  void logOut()
        {
            // Blanks login, faction and pass in the "Config" preferences, with apply() writing
            // them in the background, then opens the login screen and finishes the current
            // activity.
            SharedPreferences settings = activity.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("login", "");
            editor.putString("faction", "");
            editor.putString("pass", "");
            editor.apply();
            Adapter cambio = new Adapter(activity.getContext(), LoginActivity.class);
            cambio.startIntent();
            ((Activity)(activity.getContext())).finish();
        }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
