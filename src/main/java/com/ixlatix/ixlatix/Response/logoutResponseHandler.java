/*
 * Clears the saved session and sends the user back to the login screen once a logout request ends,
 * whatever the outcome: both success callbacks and the failure callback run the same routine. That
 * routine blanks the stored login, faction and password in the "Config" preferences, hands
 * LoginActivity to Adapter, finishes the hosting activity and then drops the status flag, which
 * callers can read through getStatus.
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
import org.json.JSONObject;

public class logoutResponseHandler extends JsonHttpResponseHandler {

    View activity;
    /**
     * Stays true until the logout routine has run once; nothing here sets it back to true.
     */
    Boolean status = true;

    public logoutResponseHandler(View activityLog) {
        this.activity = activityLog;
    }

    @Override
    public void onSuccess(int statusCode,Header[] header,JSONObject j){
        response();
    }

    @Override
    public void onSuccess(int statusCode,Header[] header,JSONArray j){
        try{
            response();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The view's context must be an Activity, because it is cast to one so it can be finished
     * after the login screen is started.
     */
    private void response(){
        SharedPreferences settings = activity.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("login", "");
        editor.putString("faction", "");
        editor.putString("pass", "");
//The commit of your changes is on a separate thread, this releases the main thread.
        editor.apply();

        Adapter cambio = new Adapter(activity.getContext(),LoginActivity.class);
        cambio.startIntent();
        ((Activity) activity.getContext()).finish();
        status = false;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        System.out.println("ERROR No se puede deslogear" + throwable + " " + responseString + " " + statusCode);
        response();
    }

    public Boolean getStatus(){
        return status;
    }
}
