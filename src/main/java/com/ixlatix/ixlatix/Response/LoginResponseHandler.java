/*
 * Handles the login reply. On "state" "ok" it saves login, faction and the typed password into the
 * "Config" preferences, then opens NoticeActivity when "hayNoticia" is "true" and PerfilActivity
 * otherwise, finishing the login screen either way. Any other state puts the reply's "description"
 * into the loginNotice text view.
 */
package com.ixlatix.ixlatix.Response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ixlatix.ixlatix.Activity.NoticeActivity;
import com.ixlatix.ixlatix.Activity.PerfilActivity;
import com.ixlatix.ixlatix.Adapter.Adapter;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler extends JsonHttpResponseHandler {

    View loginView;
    String pass;

    /**
     * The view's context must be an Activity; password is stored as given, and the reply is not
     * read for it.
     */
    public LoginResponseHandler(View view, String password){
        this.loginView = view;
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
            j = (JSONObject) result.get(0);
            response(j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void response(JSONObject j){
        try {
            System.out.println("JSON LOGIN: " + j);
            /*EXITO*/
            if(j.get("state").toString().equals("ok")){
                /*Guardamos las preferencias*/
                SharedPreferences settings = loginView.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // All three values are put before apply, so a reply missing "login" or "faction"
                // throws before apply and leaves the saved preferences unchanged.
                editor.putString("login", j.get("login").toString());
                // The faction saved here is what ChestBuyResponseHandler reads to pick resource
                // names.
                editor.putString("faction", j.get("faction").toString());
                editor.putString("pass", pass);
                editor.apply();
                /*Si hay nuevas noticias vamos a la ventana de noticia, sino a Perfil*/
                if(!j.isNull("hayNoticia") && j.get("hayNoticia").toString().equals("true")){
                    Intent intent = new Intent(loginView.getContext(), NoticeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If "mensaje" or "titulo" is missing, JSONException is thrown after the
                    // preferences were saved, and no screen opens.
                    intent.putExtra("noticeText", j.get("mensaje").toString());
                    intent.putExtra("noticeTitle", j.get("titulo").toString());
                    loginView.getContext().startActivity(intent);
                    ((Activity)loginView.getContext()).finish();
                }else {
                    Adapter cambio = new Adapter(loginView.getContext(), PerfilActivity.class);
                    cambio.startIntent();
                    ((Activity)loginView.getContext()).finish();
                }
                /*ERROR*/
            }else {
                TextView noticeError = (TextView) ((Activity)loginView.getContext()).findViewById(R.id.loginNotice);
                // An error reply without "description" throws and leaves the notice text
                // unchanged.
                noticeError.setText(j.get("description").toString());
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
