/*
 * Handles the server reply to a password change: when "state" is "ok" it stores the new password
 * in the "Config" preferences and moves to PerfilActivity, otherwise it shows the raw reply in a
 * toast. Both onSuccess variants funnel into response, the array form using only its first
 * element.
 */
package com.ixlatix.ixlatix.Response;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.ixlatix.ixlatix.Activity.PerfilActivity;
import com.ixlatix.ixlatix.Adapter.Adapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassResponseHandler extends JsonHttpResponseHandler {

    View view;
    String pass;

    /**
     * The view's context must be an Activity, because a successful reply finishes it; password is
     * the value saved once the server answers "ok".
     */
    public ChangePassResponseHandler(View view, String password) {
        this.view = view;
        this.pass = password;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        response(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        JSONObject j;
        try {
            // An empty array throws JSONException here, which is only printed, so nothing is saved
            // and no screen changes.
            j = (JSONObject) result.get(0);
            response(j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void response(JSONObject j){
        try {
            /*EXITO*/
            if(j.get("state").toString().equals("ok")){
                /*Guardamos la nueva pass*/
                SharedPreferences settings = view.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next screen already reads the new password.
                editor.putString("pass", pass);
                editor.apply();
                /*Nos dirigimos a Perfil*/
                Adapter cambio = new Adapter(view.getContext(), PerfilActivity.class);
                cambio.startIntent();
                ((Activity)view.getContext()).finish();
                /*ERROR*/
            }else {
                Toast.makeText(view.getContext(), j.toString(), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
