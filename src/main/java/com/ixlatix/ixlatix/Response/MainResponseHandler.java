/*
 * Decides where the start screen leads from the server's first reply. A version error opens
 * ActualizarActivity with the reply's description and link and finishes the current screen;
 * otherwise nextScreen becomes "login", "notice" or "perfil", and the notice case also keeps the
 * title and text. Afterwards the start layout is enabled and the hello text set, and the getters
 * expose the decision.
 */
package com.ixlatix.ixlatix.Response;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatix.ixlatix.Activity.ActualizarActivity;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainResponseHandler extends JsonHttpResponseHandler {

    View activity;
    RelativeLayout screenInicio;
    TextView helloText;
    /**
     * Null until a reply has been handled, and it stays null after a version error.
     */
    String nextScreen;
    /**
     * noticeText and noticeTitle are set only in the news branch; otherwise they keep their
     * earlier value, null at first.
     */
    String noticeText;
    String noticeTitle;

    public MainResponseHandler(View activityMain, TextView hello, RelativeLayout screen){
        this.activity = activityMain; this.screenInicio = screen; this.helloText = hello;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {response(response);}

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        JSONObject j;
        try {
            j = (JSONObject) result.get(0);
            response(j);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void response(JSONObject j){
        try {
            // The checks run in order and the first match wins:
            // {"state":"error","hayNoticia":"true"} leads to "login", because the error check
            // comes before the news check.
            if(!j.isNull("status") && j.get("status").toString().equals("versionError")){
                Intent intent = new Intent(activity.getContext(), ActualizarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("descripcion", j.get("description").toString());
                intent.putExtra("link", j.get("link").toString());
                activity.getContext().startActivity(intent);
                ((Activity)activity.getContext()).finish();
                /*UNKNOWN*/
            }else if(!j.isNull("type") && j.get("type").toString().equals("unknow")){
                nextScreen = "login";
                /*ERROR*/
            }else if(!j.isNull("state") && j.get("state").toString().equals("error")){
                nextScreen = "login";
                /*HAY NUEVA NOTICIA*/
            }else if(!j.isNull("hayNoticia") && j.get("hayNoticia").toString().equals("true")){
                noticeText = j.get("mensaje").toString();
                noticeTitle = j.get("titulo").toString();
                nextScreen = "notice";
                /*PERFECTO*/
            }else{nextScreen = "perfil";}

            // Runs after every branch, the version error one included, so the layout is enabled
            // only once a decision or the redirect has been made.
            screenInicio.setEnabled(true);
            helloText.setText(activity.getResources().getString(R.string.hello));
        } catch (JSONException e) {e.printStackTrace();}
    }

    public String getNextScreen(){return nextScreen;}

    public String getNoticeText(){
        return noticeText;
    }

    public String getNoticeTitle(){ return noticeTitle;}

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {super.onFailure(statusCode, headers, responseString, throwable);}
}
