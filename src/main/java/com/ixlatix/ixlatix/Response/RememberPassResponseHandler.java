/*
 * Shows the server's answer to a password-reminder request. The "description" value of the reply,
 * or of its first element when the reply is an array, is written into the loginNotice text view of
 * the view's activity.
 */
package com.ixlatix.ixlatix.Response;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RememberPassResponseHandler extends JsonHttpResponseHandler {
    View loginView;

    public RememberPassResponseHandler(View view)
    {
        this.loginView=view;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response){response(response);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        JSONObject j = null;
        try {
            j = (JSONObject) result.get(0);
            response(j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void response(JSONObject j)
    {
        // The view's context is cast to Activity to find loginNotice. A reply without
        // "description" only prints the JSONException and leaves the notice as it was.
        TextView noticeError=(TextView)((Activity)loginView.getContext()).findViewById(R.id.loginNotice);
        try {
            noticeError.setText(j.get("description").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
