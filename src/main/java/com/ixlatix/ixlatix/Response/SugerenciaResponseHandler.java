package com.ixlatix.ixlatix.Response;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Reply to a suggestion. The profile has already thanked the player, so the answer is only logged.
 */
public class SugerenciaResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        System.out.println("SUGERENCIA: " + response);
    }
}
