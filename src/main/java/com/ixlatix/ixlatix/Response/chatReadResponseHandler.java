/*
 * Handles each reply to a chat polling request. If "type" is "unknow", it re-sends a login with
 * the saved login and pass and hands that reply to RecuperarLoginResponseHandler. Otherwise, while
 * stateConexion is true, it flags the chat and defense buttons when new messages or attacks are
 * reported and records the group ids. It shows the elite button when there are three groups, and
 * rebuilds the chat list on the first load or when the newest message differs from the one saved
 * in preferences. A reply without "status.access" sets stateConexion to false, which halts this
 * handling until setState turns it back on.
 */
package com.ixlatix.ixlatix.Response;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatix.ixlatix.Adapter.AdapterChat;
import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chatReadResponseHandler extends JsonHttpResponseHandler {

    View activity;
    /**
     * When true, the list is rebuilt even if the newest message matches the saved one.
     */
    boolean firstTime;
    /**
     * Filled from data.groups in reply order and read by getChatId.
     */
    int[] idGroups;
    /**
     * Gates all handling except the relogin; a reply lacking access clears it, and setState can
     * change it from outside.
     */
    boolean stateConexion=true;


    public chatReadResponseHandler (View activityChat, boolean inicio)
    {
        this.activity=activityChat;
        this.firstTime=inicio;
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

    public void setState(boolean stateActivity)
    {   stateConexion=stateActivity;  }

    public boolean getState()
    {   return stateConexion;   }


    //Respuesta acerca de la carga del chat del sistema
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void response(JSONObject j)
    {
        try {
            // The relogin check comes before the stateConexion gate, so it runs even while
            // handling is switched off, and nothing else in such a reply is processed.
            if(j.isNull("type")==false && j.get("type").toString().equals("unknow")) {
                    RequestParams params = new RequestParams();
                    SharedPreferences settings = activity.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
                    String login = settings.getString("login", "");
                    String pass = settings.getString("pass", "");
                    params.put("action", "logear");
                    params.put("login", login);
                    params.put("pass", pass);
                    RecuperarLoginResponseHandler responselog = new RecuperarLoginResponseHandler(activity);
                    // The relogin handler gets the same view, so if the relogin reply is rejected
                    // it can log the user out through this activity.
                    WebClient.post(params, responselog);
            }

            else if(stateConexion==true)
            {

                //Comprueba si hubo mensajes nuevos en el chat
                if(j.isNull("newMessages")==false && j.get("newMessages").toString().equals("true")) {
                    ImageButton chatButton=(ImageButton)((Activity)(activity.getContext())).findViewById(R.id.imageButton6);
                    Drawable chat=activity.getContext().getResources().getDrawable(R.drawable.chat_new);
                    chatButton.setBackground(chat);
                }

                //Comprueba si hubo ataques nuevos
                if(j.isNull("newAttacks")==false && j.get("newAttacks").toString().equals("true")) {
                    ImageButton deffenseButton=(ImageButton)((Activity)(activity.getContext())).findViewById(R.id.imageButton5);
                    Drawable history=activity.getContext().getResources().getDrawable(R.drawable.defend_new);
                    deffenseButton.setBackground(history);
                }



                // If "status" is absent, this throws JSONException and the empty catch drops the
                // rest of the reply, while any badges set above stay.
                JSONObject status = (JSONObject) j.get("status");
                //Cargara el chat solo si la respuesta trae acceso
                if (status.isNull("access") == false) {
                    JSONObject acceso = (JSONObject) status.get("access");
                    // Any access status other than "ok" only shows a toast; the list and the saved
                    // last message stay unchanged.
                    if (acceso.get("status").toString().equals("ok")) {
                        JSONObject read = (JSONObject) status.get("read");
                        if (read.get("status").toString().equals("empty")) {
                            TextView notice = (TextView) ((Activity) (activity.getContext())).findViewById(R.id.chatLoading);
                            notice.setText("There are not messages");
                        } else {
                            JSONObject data = (JSONObject) j.get("data");
                            JSONArray grupos = (JSONArray) data.get("groups");
                            JSONArray mensajes = (JSONArray) data.get("mensajes");


                            // Rebuilt on every reply that carries messages, so the ids always
                            // follow the latest group list.
                            idGroups=new int[grupos.length()];
                            for (int n = 0; n < grupos.length(); n++) {
                                JSONObject thisGroup = (JSONObject) grupos.get(n);
                                idGroups[n]=Integer.parseInt(thisGroup.get("id").toString());
                            }

                            Button buttonElite=(Button)((Activity) (activity.getContext())).findViewById(R.id.buttonChatElite);

                            // Exactly three groups shows the elite button; any other count hides
                            // it.
                            if(grupos.length()==3)
                            {
                                buttonElite.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                buttonElite.setVisibility(View.INVISIBLE);
                            }


                            //Traer el ultimo mensaje del hilo
                            SharedPreferences settings = activity.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
                            String ultimoMensaje = settings.getString("lastMessage", "");
                            System.out.println("Ultimo mensaje "+ultimoMensaje);
                            System.out.println("Comparado con "+mensajes.get(mensajes.length() - 1).toString());
                            //Verifica que si sea realmente un nuevo mensaje o si se mantiene el que existe
                            if(ultimoMensaje.equals(mensajes.get(mensajes.length() - 1).toString()) && firstTime==false)
                            {
                                //No hacer nada porque es identico al mensaje existente
                                System.out.println("Iguales");
                            }
                            else {

                                System.out.println("Distintos");
                                //Almacenamos el nuevo ultimo mensaje
                                SharedPreferences.Editor editor = settings.edit();
                                // Saved before the list is rebuilt, so the next poll compares
                                // against this message.
                                editor.putString("lastMessage", mensajes.get(mensajes.length() - 1).toString());
                                editor.apply();


                                AdapterChat adapter = new AdapterChat(activity.getContext(), mensajes);
                                adapter.notifyDataSetChanged();
                                ListView list = (ListView) ((Activity) (activity.getContext())).findViewById(R.id.chatList);
                                list.setAdapter(adapter);
                                // Selects the last row so the newest message is in view.
                                list.setSelection(adapter.getCount() - 1);
                                list.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        Toast.makeText(activity.getContext(), "You can not access", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // Nothing in this class sets it back to true; later replies, apart from the
                    // relogin case, are ignored until setState(true) is called.
                    stateConexion=false;
                }
            }

        }
        catch (JSONException e) {

        }
    }



    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
        super.onFailure(statusCode, headers, responseString, throwable);

    }

    //----OBTENER EL ID DEL CHAT SEGUN EL INDICE--------
    public int getChatId(int indice)
    {

        // Returns 0 for an index past the recorded groups; for example, index 2 with two groups
        // gives 0.
        return idGroups.length>indice?idGroups[indice]:0;
    }
}
