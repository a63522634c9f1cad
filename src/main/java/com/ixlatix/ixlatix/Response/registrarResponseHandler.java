/*
 * Handles the answer to an account registration, reducing an array reply to its first object
 * first. On a state of "ok" it saves the login, password and faction given to the constructor into
 * the "Config" preferences, hands TutorialActivity to Adapter and finishes the hosting activity.
 * Any other state shows the server's description as a short notice.
 */
package com.ixlatix.ixlatix.Response;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.ixlatix.ixlatix.Activity.TutorialActivity;
import com.ixlatix.ixlatix.Adapter.Adapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class registrarResponseHandler extends JsonHttpResponseHandler {

	View activityView;
	/**
	 * Kept from the constructor so they are saved only after the server accepts the account;
	 * faction comes from the team argument.
	 */
	String login,pass,faction;
	public registrarResponseHandler(View view,String login,String pass,String team){
		this.activityView = view;
		this.login = login;
		this.pass = pass;
		this.faction = team;
	}
	@Override
    public void onSuccess(int statusCode,Header[] header,JSONObject j){
		response(j);
    }
	
	@Override
    public void onSuccess(int statusCode,Header[] header,JSONArray j){
		try {
			JSONObject j2 = (JSONObject) j.get(0);
			response(j2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	private void response(JSONObject j){
		try {
			// A reply with no state key makes get throw JSONException, which is printed, and
			// nothing else happens.
			if(j.get("state").toString().equals("ok")){
                SharedPreferences settings = activityView.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("login", login);
                editor.putString("faction", faction);
                editor.putString("pass", pass);
                //The commit of your changes is on a separate thread, this releases the main thread.
                editor.apply();
				Adapter cambio = new Adapter(activityView.getContext(),TutorialActivity.class);
				cambio.startIntent();
				((Activity) activityView.getContext()).finish();
			}else{
				Toast.makeText(activityView.getContext(), j.get("description").toString(), Toast.LENGTH_SHORT).show();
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
