/*
 * Builds the ranking list from a JSON object reply: it marks the chat and history buttons when new
 * messages or attacks are flagged, strips those flags from the object, adds a header row under key
 * "-1" and hands the object to AdapterRanking for the rankList view. Only the object form of
 * onSuccess is overridden here.
 */
package com.ixlatix.ixlatix.Response;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixlatix.ixlatix.Adapter.AdapterRanking;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingResponseHandler extends JsonHttpResponseHandler{

    /**
     * Must be an Activity, since every view is looked up through it.
     */
    Context context;

    public RankingResponseHandler(Context c){
        this.context = c;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject result){
        try {
            HandleData(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        System.out.println("Ranking ERROR: " + responseString + " "+statusCode + " " + throwable);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void HandleData(JSONObject j) throws JSONException {
        if(!j.isNull("newMessages") && j.get("newMessages").toString().equals("true")){
            ImageButton chatIcon = (ImageButton) ((Activity)context).findViewById(R.id.imageButton6);
            chatIcon.setBackground(context.getResources().getDrawable(R.drawable.chat_new));
        }

        if(!j.isNull("newAttacks") && j.get("newAttacks").toString().equals("true")){
            ImageButton historyIcon = (ImageButton) ((Activity)context).findViewById(R.id.imageButton5);
            historyIcon.setBackground(context.getResources().getDrawable(R.drawable.defend_new));
        }

        // Removing the flags keeps them out of the entries AdapterRanking receives; remove does
        // nothing when a key is absent.
        j.remove("newMessages");
        j.remove("newAttacks");
        JSONObject header = new JSONObject();
        /*Fila de cabecera de la lista*/
        header.put("puntos", "Points");
        header.put("rango", "Rank");
        header.put("nombre", "Name");
        System.out.print(header.toString());
        // putOpt with a non-null value acts like put, replacing any existing "-1" entry.
        j.putOpt("-1", header);

        ListView list = (ListView) ((Activity)context).findViewById(R.id.rankList);
        AdapterRanking adapter = new AdapterRanking(context,j);

        adapter.notifyDataSetChanged();

        list.setAdapter(adapter);
        list.setClickable(false);
    }

}
