/*
 * Handles the answer to a unit recruitment order and then asks for the recruitment queue. Each
 * reply rewrites the resource line and shows either a queued notice or the server's description.
 * It then posts a verCola request on the crearUnidades screen to
 * unidadesVerColaDeCreacionResponseHandler, which receives this handler's view and is switched on
 * with setState(true).
 */
package com.ixlatix.ixlatix.Response;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class unidadesCrearResponseHandler extends JsonHttpResponseHandler {

	View activityView;
	public unidadesCrearResponseHandler(View activity){
		this.activityView = activity;		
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
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	private void response(JSONObject j){
		try {
			JSONObject recursosUser = (JSONObject) j.get("recursos");
			// The four amounts are joined with slashes in r1 to r4 order, so 100, 50, 20 and 3
			// read "100/50/20/3".
			String recusosToShow = recursosUser.get("r1").toString()+"/"+recursosUser.get("r2").toString()+"/"+recursosUser.get("r3").toString()+"/"+recursosUser.get("r4").toString();
			TextView recursos = (TextView) ((Activity) activityView.getContext()).findViewById(R.id.recruitResources);			
			recursos.setText(recusosToShow);
			// equals on the raw value matches only the string "ok". An error reply still goes on
			// to request the queue.
			if(j.get("status").equals("ok")){
				Toast.makeText(activityView.getContext(), "Added to queue", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activityView.getContext(), j.get("description").toString(), Toast.LENGTH_SHORT).show();
			}
			pedirColaDeEspera();			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	private void pedirColaDeEspera(){
    	RequestParams paramsCreate = new RequestParams();
    	paramsCreate.put("screen", "crearUnidades");
    	paramsCreate.put("action", "verCola");
		unidadesVerColaDeCreacionResponseHandler responseVerCola = new unidadesVerColaDeCreacionResponseHandler(activityView);
		responseVerCola.setState(true);
		WebClient.post(paramsCreate, responseVerCola);
		// After the hand-off this handler holds no view, so a later reply through it would fail
		// inside response's try and would only be printed.
		activityView = null;
	}

	@Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
