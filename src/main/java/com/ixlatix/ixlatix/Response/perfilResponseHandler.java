/*
 * Fills the profile screen from the server's player summary. Each reply first clears the five unit
 * slots. A reply typed "unknow" instead posts a fresh login with the login and password kept in
 * "Config" preferences. Any other reply sets the new-message and new-attack icons, the points, the
 * rank, the four resource lines, the unit slots and the faction's resource names. The state flag
 * gates all of this, and posicion carries the next free unit slot across setText calls within one
 * response.
 */
package com.ixlatix.ixlatix.Response;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class perfilResponseHandler extends JsonHttpResponseHandler{
    View activity;
    /**
     * When false, both success callbacks drop the reply before touching any view.
     */
    boolean state = true;
    /**
     * Next unit slot to fill, from 1 to 5. clearUnits resets it to 1, and each setText call moves
     * it on by one.
     */
    int posicion = 1;

    public perfilResponseHandler(View activityPerfil) {
        this.activity = activityPerfil;
    }

    @Override
    public void onSuccess(int statusCode, Header[] header, JSONObject j) {
        if (state){
            response(j);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] header, JSONArray j) {
        if (state){
            try {
                // Only the first element of an array reply is used. An empty array makes get throw
                // JSONException, which is printed, and the reply is dropped.
                JSONObject j2 = (JSONObject) j.get(0);
                response(j2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Cargamos en la vista los datos
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void response(JSONObject j) {
        // Any missing key makes get throw JSONException. The catch only prints it, so views set
        // before that key keep their new values and later ones keep their old values. Unit slots
        // are cleared before either branch runs, so even the re-login path leaves them empty.
        try {
            System.out.println(j.toString());
            clearUnits();
            // The server marks a lost session with this type. The stored credentials are posted
            // again and RecuperarLoginResponseHandler receives the answer, while the profile views
            // are left as they are.
            if(!j.isNull("type") && j.get("type").toString().equals("unknow")){
                RequestParams params = new RequestParams();
                SharedPreferences settings = activity.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
                String login = settings.getString("login", "");
                String pass = settings.getString("pass", "");
                params.put("action", "logear");
                params.put("login", login);
                params.put("pass", pass);
                RecuperarLoginResponseHandler responselog = new RecuperarLoginResponseHandler(activity);
                WebClient.post(params, responselog);
            }else{
                if(state){
                    // Icons only switch to their new-item drawables here. Nothing in this method
                    // sets them back when the flags are false.
                    if(!j.isNull(("newMessages")) && j.get("newMessages").toString().equals("true")){
                        // The view's context is cast to Activity to look up views by id, so the
                        // handler must be built with a view whose context is an Activity.
                        ImageButton chatIcon = (ImageButton) ((Activity) activity.getContext()).findViewById(R.id.imageButton6);
                        // setBackground needs API 16, which is why the method carries the
                        // JELLY_BEAN target.
                        chatIcon.setBackground(activity.getContext().getResources().getDrawable(R.drawable.chat_new));
                    }
                    if(!j.isNull(("newAttacks")) && j.get("newAttacks").toString().equals("true")){
                        ImageButton historyIcon = (ImageButton) ((Activity) activity.getContext()).findViewById(R.id.imageButton5);
                        historyIcon.setBackground(activity.getContext().getResources().getDrawable(R.drawable.defend_new));
                    }

                    ///Iniciamos los elementos para mostrar
                    TextView r1 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.r1num);
                    TextView r2 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.r2num);
                    TextView r3 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.r3num);
                    TextView r4 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.r4num);
                    TextView title = (TextView) ((Activity) activity.getContext()).findViewById(R.id.titulo);
                    TextView r1name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.r1);
                    TextView r2name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.r2);
                    TextView r3name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.r3);
                    TextView r4name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.r4);
                    TextView puntos = (TextView) ((Activity) activity.getContext()).findViewById(R.id.puntos);
                    TextView rango = (TextView) ((Activity) activity.getContext()).findViewById(R.id.infoRango);
                    // recursos holds the player's amounts, recursosRegion the figures shown in
                    // brackets after the first three of them, and unidades the unit counts u1 to
                    // u5.
                    JSONObject recursos = (JSONObject) j.get("recursos");
                    JSONObject region = (JSONObject) j.get("recursosRegion");
                    JSONObject unidades = (JSONObject) j.get("unidades");
                    // The points value gets the localized points label appended, so 40 shows as
                    // "40 " followed by that label.
                    String puntosDisponibles = (j.get("puntos")).toString();
                    puntos.setText((puntosDisponibles + " " + activity.getResources().getString(R.string.points)));
                    rango.setText(j.get("rango").toString());
                    // The first three resources print as the amount, a fixed 750, and the regional
                    // figure. For example, r1 of 120 with a region r1 of 5 reads "120/750 (+5)".
                    // r4 shows its value alone.
                    r1.setText(recursos.get("r1") + "/" + 750 + " (+" + region.get("r1") + ")");
                    r2.setText(recursos.get("r2") + "/" + 750 + " (+" + region.get("r2") + ")");
                    r3.setText(recursos.get("r3") + "/" + 750 + " (+" + region.get("r3") + ")");
                    r4.setText(recursos.get("r4").toString());

                    // Only units whose count is not the string "0" take a slot, so the slots fill
                    // in order without gaps. With u1 at 0, u2 at 3 and u3 at 7, slot 1 shows 3 and
                    // slot 2 shows 7. Faction "1" picks the Cats names and every other value picks
                    // the Ninjas names.
                    if (!unidades.get("u1").toString().equals("0")) {
                        if (j.get("faction").toString().equals("1")) {
                            setText(unidades.get("u1").toString(), activity.getResources().getString(R.string.CatsU1) + ":");
                        } else {
                            setText(unidades.get("u1").toString(), activity.getResources().getString(R.string.NinjasU1) + ":");
                        }
                    }

                    if (!unidades.get("u2").toString().equals("0")) {
                        if (j.get("faction").toString().equals("1")) {
                            setText(unidades.get("u2").toString(), activity.getResources().getString(R.string.CatsU2) + ":");
                        } else {
                            setText(unidades.get("u2").toString(), activity.getResources().getString(R.string.NinjasU2) + ":");
                        }
                    }

                    if (!unidades.get("u3").toString().equals("0")) {
                        if (j.get("faction").toString().equals("1")) {
                            setText(unidades.get("u3").toString(), activity.getResources().getString(R.string.CatsU3) + ":");
                        } else {
                            setText(unidades.get("u3").toString(), activity.getResources().getString(R.string.NinjasU3) + ":");
                        }
                    }
                    if (!unidades.get("u4").toString().equals("0")) {
                        if (j.get("faction").toString().equals("1")) {
                            setText(unidades.get("u4").toString(), activity.getResources().getString(R.string.CatsU4) + ":");
                        } else {
                            setText(unidades.get("u4").toString(), activity.getResources().getString(R.string.NinjasU4) + ":");
                        }
                    }
                    if (!unidades.get("u5").toString().equals("0")) {
                        if (j.get("faction").toString().equals("1")) {
                            setText(unidades.get("u5").toString(), activity.getResources().getString(R.string.CatsU5) + ":");
                        } else {
                            setText(unidades.get("u5").toString(), activity.getResources().getString(R.string.NinjasU5) + ":");
                        }
                    }
                    // posicion still being 1 means no unit took a slot, so slot 1's name field
                    // carries the notice instead.
                    if (posicion == 1) {
                        TextView u1name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u1);
                        u1name.setText("You have no units");
                    }
                    title.setText(j.get("login").toString());
                    // Unlike the unit names, resource names change only for faction "1" or "2".
                    // Any other value leaves the names already on screen.
                    if (j.get("faction").toString().equals("1")) {
                        r1name.setText(activity.getResources().getString(R.string.CatsR1) + ":");
                        r2name.setText(activity.getResources().getString(R.string.CatsR2) + ":");
                        r3name.setText(activity.getResources().getString(R.string.CatsR3) + ":");
                        r4name.setText(activity.getResources().getString(R.string.CatsR4) + ":");
                    } else if (j.get("faction").toString().equals("2")) {
                        r1name.setText(activity.getResources().getString(R.string.NinjasR1) + ":");
                        r2name.setText(activity.getResources().getString(R.string.NinjasR2) + ":");
                        r3name.setText(activity.getResources().getString(R.string.NinjasR3) + ":");
                        r4name.setText(activity.getResources().getString(R.string.NinjasR4) + ":");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //Funcion para mostrar una unidad
    private void setText(String valor,String name){
        // Writes the count and label into the slot that posicion points at, then advances it. A
        // call with posicion above 5 writes nothing but still increments. response makes at most
        // five calls after clearUnits, so slots 1 to 5 are enough.
        if(posicion == 1){
            TextView u1 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u1num);
            TextView u1name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u1);
            u1.setText(valor);
            u1name.setText(name);
        }else if(posicion == 2){
            TextView u2 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u2num);
            TextView u2name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u2);
            u2.setText(valor);
            u2name.setText(name);
        }else if(posicion == 3){
            TextView u3 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u3num);
            TextView u3name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u3);
            u3.setText(valor);
            u3name.setText(name);
        }else if(posicion == 4){
            TextView u4 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u4num);
            TextView u4name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u4);
            u4.setText(valor);
            u4name.setText(name);
        }else if(posicion == 5){
            TextView u5 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u5num);
            TextView u5name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u5);
            u5.setText(valor);
            u5name.setText(name);
        }
        posicion++;
    }
    //Clear unit fields
    private void clearUnits(){
        // Blanks both fields of all five slots and restarts posicion at 1, so a new reply never
        // shows units left over from the previous one.
        TextView u1 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u1num);
        TextView u1name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u1);
        u1.setText("");
        u1name.setText("");

        TextView u2 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u2num);
        TextView u2name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u2);
        u2.setText("");
        u2name.setText("");

        TextView u3 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u3num);
        TextView u3name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u3);
        u3.setText("");
        u3name.setText("");

        TextView u4 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u4num);
        TextView u4name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u4);
        u4.setText("");
        u4name.setText("");

        TextView u5 = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u5num);
        TextView u5name = (TextView) ((Activity) activity.getContext()).findViewById(R.id.u5);
        u5.setText("");
        u5name.setText("");
        posicion = 1;
    }

    /**
     * Setting false makes later replies to this handler be ignored; setting true again lets them
     * through.
     */
    public void setState(boolean stateActivity){
        state = stateActivity;
    }

    public boolean getState(){
        return state;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
