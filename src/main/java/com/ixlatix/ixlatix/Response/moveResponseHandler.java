/*
 * Reacts to the server's answer to a move order. An array reply is reduced to its first object.
 * The status object then decides: a confirmed move shows a short notice and posts a request for
 * the map screen, handled by mapViewResponseHandler with the same view. Any other answer shows the
 * server's description or a default refusal.
 */
package com.ixlatix.ixlatix.Response;

import android.view.View;
import android.widget.Toast;

import com.ixlatix.ixlatix.Object.WebClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class moveResponseHandler extends JsonHttpResponseHandler{
	View activity;
	public moveResponseHandler(View activityMap){
		this.activity = activityMap;		
	}

	@Override
    public void onSuccess(int statusCode,Header[] header,JSONObject j){
		moveResponse(j);
    }
	
	@Override
    public void onSuccess(int statusCode,Header[] header,JSONArray j){
		try{
			JSONObject j2 = (JSONObject) j.get(0);
			moveResponse(j2);
		}catch(Exception e){
			e.printStackTrace();
		}
    }
	
	private void moveResponse(JSONObject j){
		try {
			if(!j.isNull("status")){
				JSONObject estado = (JSONObject) j.get("status");
				// The value goes through toString, so both a JSON true and the string "true" count
				// as moved.
				if(!estado.isNull("moved") && estado.get("moved").toString().equals("true")){
				    Toast.makeText(activity.getContext(), "Moving..", Toast.LENGTH_SHORT).show();
				    RequestParams params = new RequestParams();
				    params.put("action", "view");
	                params.put("screen", "mapa");
				    mapViewResponseHandler response = new mapViewResponseHandler(activity);
				    WebClient.post(params, response); 
				}else{
					// If status has no move object, get throws JSONException, and the empty catch
					// ends the method without showing any notice.
					JSONObject moveState = (JSONObject) estado.get("move");
					if(!moveState.isNull("description")){
					    Toast.makeText(activity.getContext(), moveState.get("description").toString(), Toast.LENGTH_LONG).show();
					}else{
						 Toast.makeText(activity.getContext(), "You can not travel yet", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(activity.getContext(), "You can not travel yet", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		}		
	}

	@Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
	
	
}
