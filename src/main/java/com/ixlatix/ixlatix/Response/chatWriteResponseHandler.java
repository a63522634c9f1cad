/*
 * Redraws the chat after a message is sent. The reply's data.messages is either the string
 * "empty", which clears the chat list, or an array that becomes a new AdapterChat on the list,
 * scrolled to its last row. An array reply uses its first element, and a reply without data or
 * messages is dropped by the empty JSONException catch.
 */
package com.ixlatix.ixlatix.Response;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ixlatix.ixlatix.Adapter.AdapterChat;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chatWriteResponseHandler extends JsonHttpResponseHandler {

    View activity;
    ArrayList items = new ArrayList<>();

    public chatWriteResponseHandler (View activityChat)
    {
        this.activity=activityChat;
        items.clear();
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        response(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        JSONObject j = null;
        try {
            j = (JSONObject) result.get(0);
            response(j);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void response(JSONObject j)
    {
        System.out.println("WRITTING RESPONSE"+j.toString());
        try {
            JSONObject dataJson=(JSONObject)j.get("data");
            // The view's context must be the activity that holds chatList, because it is cast to
            // Activity for the lookup.
            ListView list=(ListView)((Activity)(activity.getContext())).findViewById(R.id.chatList);
            if(dataJson.get("messages").toString().equals("empty"))
            {
               // A null adapter leaves the list view showing no rows.
               list.setAdapter(null);
            }
            else {
                AdapterChat adapter = new AdapterChat(activity.getContext(), (JSONArray) dataJson.get("messages"));
                list.setAdapter(adapter);
                // Selects the last row so the newest message is in view after sending.
                list.setSelection(adapter.getCount() - 1);
            }

        } catch (JSONException e) {

        }

    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
