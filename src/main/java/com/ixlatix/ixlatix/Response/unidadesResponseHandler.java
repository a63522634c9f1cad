/*
 * Handles the server reply for the unit recruiting screen. A single JSON object, or the first
 * element of a JSON array, goes to response(). If the reply marks the session as unknown, the
 * saved login is sent again and RecuperarLoginResponseHandler takes that reply. Otherwise the
 * method lights the chat and attack icons when flagged, shows the four resources, and stores a
 * description and id for each listed unit slot u1 to u9, setting button art for u1 to u5 by
 * faction. It then posts a creation queue request. getDescription and getUnidadId read the stored
 * fields afterwards; before a reply they return this default text and 0.
 */
package com.ixlatix.ixlatix.Response;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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

public class unidadesResponseHandler extends JsonHttpResponseHandler {

    /**
     * Default text for every slot. It stays in place for any slot the reply does not list, and for
     * u1 to u5 when the faction is neither 1 nor 2.
     */
    String descriptionU1 = "UNKNOWN. You can not recruit this unit.";
    String descriptionU2 = "UNKNOWN. You can not recruit this unit.";
    String descriptionU3 = "UNKNOWN. You can not recruit this unit.";
    String descriptionU4 = "UNKNOWN. You can not recruit this unit.";
    String descriptionU5 = "UNKNOWN. You can not recruit this unit.";
    String descriptionU6 = "UNKNOWN. You can not recruit this unit.";
    String descriptionU7 = "UNKNOWN. You can not recruit this unit.";
    String descriptionU8 = "UNKNOWN. You can not recruit this unit.";
    String descriptionU9 = "UNKNOWN. You can not recruit this unit.";

    /**
     * Ids stay 0 until a reply fills them, and 0 is also what getUnidadId returns for numbers
     * outside 1 to 9, so a caller cannot tell an unfilled slot from a bad number.
     */
    int unidadId1;
    int unidadId2;
    int unidadId3;
    int unidadId4;
    int unidadId5;
    int unidadId6;
    int unidadId7;
    int unidadId8;
    int unidadId9;

    /**
     * Its context must be an Activity, because every view lookup and the isFinishing check cast it
     * to one.
     */
    View activity;

    public unidadesResponseHandler(View activityReclutar){
        activity = activityReclutar;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Both onSuccess overloads end in response(), so the screen update is the same whichever
        // JSON shape arrives.
        response(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result)
    {
        try {
            // Only the first element is read and any further elements are ignored. An empty array
            // throws here, the exception is printed, and nothing on screen changes.
            JSONObject j = (JSONObject) result.get(0);
            response(j);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void response(JSONObject j) {
        // A reply that comes after the player left the screen finds its views already removed.
        if (((Activity) activity.getContext()).isFinishing()) {
            return;
        }
        try {

            // The exact text "unknow" means the server lost the session. Missing saved values are
            // sent as empty strings, and no resources or units are shown for this reply.
            if (!j.isNull("type") && (j.get("type").toString().equals("unknow"))) {

                RequestParams params = new RequestParams();
                //Preferencias del usuario para almacenar la información en su dispositivo
                SharedPreferences settings = activity.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
                String login = settings.getString("login", "");
                String pass = settings.getString("pass", "");
                //Preparo la llamada
                params.put("action", "logear");
                params.put("login", login);
                params.put("pass", pass);
                //Instancia de respueta
                RecuperarLoginResponseHandler responselog = new RecuperarLoginResponseHandler(activity);
                //Peticion al sistema
                WebClient.post(params, responselog);

            } else {

                // Comparing the toString() result matches both a JSON boolean true and the string
                // "true". These branches only switch icons to the "new" art and never switch them
                // back.
                if (!j.isNull("newMessages") && (j.get("newMessages").toString().equals("true"))) {

                    ImageButton chatIcon = (ImageButton) ((Activity) activity.getContext()).findViewById(R.id.imageButton6);
                    chatIcon.setBackground(activity.getContext().getResources().getDrawable(R.drawable.chat_new));
                }
                if (!j.isNull("newAttacks") && (j.get("newAttacks").toString().equals("true"))) {

                    ImageButton historyIcon = (ImageButton) ((Activity) activity.getContext()).findViewById(R.id.imageButton5);
                    historyIcon.setBackground(activity.getContext().getResources().getDrawable(R.drawable.defend_new));
                }

                //Actualizo los recursos;
                final JSONObject recursosUser = ((JSONObject) j.get("recursos"));
                // Built as r1/r2/r3/r4, so values 100, 50, 20 and 5 show as "100/50/20/5". A
                // missing key throws JSONException, which skips the unit list and the queue
                // request.
                String recusosToShow = recursosUser.get("r1").toString()+"/"+
                        recursosUser.get("r2").toString()+"/"+
                        recursosUser.get("r3").toString()+"/"+
                        recursosUser.get("r4").toString();
                TextView recursos = (TextView) ((Activity) activity.getContext()).findViewById(R.id.recruitResources);
                recursos.setText(recusosToShow);

                //Lista con la informacion de las unidades, asi como el coste de cada unidad
                final JSONArray unidades = (JSONArray) j.get("unidadesFijas");

                // Faction 1 or 2 selects which image and text set the u1 to u5 buttons get. A
                // non-numeric value throws NumberFormatException, which the JSONException catch
                // below does not handle.
                int faccion = Integer.parseInt(j.get("faction").toString());

                // isNull also returns true past the end of the array, so the loop stops at the
                // last element or at the first null entry. The name field picks the slot, so the
                // order of units in the array does not matter.
                for (int n = 0; !unidades.isNull(n); n++) {

                    //Asigno a datos la informacion de la unidad
                    final JSONObject datos = (JSONObject) unidades.get(n);

                    //Asigno a coste la clase resources que tiene los recursos del coste de la unidad
                    final JSONObject coste = (JSONObject) datos.get("recursos");

                    String time = datos.getString("tiempo");
                    String name = datos.getString("nombre");
                    String vida = datos.getString("vida");
                    String fuerza = datos.getString("fuerza");
                    String defensa = datos.getString("defensa");
                    String asedio = datos.getString("asedio");

                    // With tiempo 60, fuerza 5, asedio 1, vida 10, defensa 3 and cost 10/0/5/0,
                    // this gives four lines beginning "Time to recruit: 60", "Attack: 5   Siege:
                    // 1", "Life: 10     Defense: 3" and "Cost: 10/0/5/0".
                    String descripcionComplete = "Time to recruit: " + time + "\n" +
                            "Attack: " + fuerza + "   Siege: "+asedio + "\n" +
                            "Life: "+vida + "     " + "Defense: "+defensa + "\n" +
                            "Cost: " + coste.get("r1") + "/" + coste.get("r2") + "/" + coste.get("r3") + "/" + coste.get("r4");

                    // The u1 to u5 branches differ only in button id and resource ids. The id is
                    // stored even when the faction matched neither set.
                    if (name.equals("u1")) {

                        ImageButton buttonU1 = (ImageButton)((Activity) activity.getContext()).findViewById(R.id.unidad1);
                        if(faccion == 1){
                            descriptionU1 = setUnitProperties(buttonU1, R.drawable.cats1, R.string.CatsU1, R.string.descriptionCatsU1, descripcionComplete);
                        }else if(faccion == 2){
                            descriptionU1 = setUnitProperties(buttonU1, R.drawable.ninjas1, R.string.NinjasU1, R.string.descriptionNinjasU1, descripcionComplete);
                        }

                        unidadId1 = Integer.parseInt(datos.getString("id"));

                    }else if (name.equals("u2")) {

                        ImageButton buttonU2 = (ImageButton)((Activity) activity.getContext()).findViewById(R.id.unidad2);
                        if(faccion == 1){
                            descriptionU2 = setUnitProperties(buttonU2, R.drawable.cat2, R.string.CatsU2, R.string.descriptionCatsU2, descripcionComplete);
                        }else if(faccion == 2){
                            descriptionU2 = setUnitProperties(buttonU2, R.drawable.ninjas2, R.string.NinjasU2, R.string.descriptionNinjasU2, descripcionComplete);
                        }

                        unidadId2 = Integer.parseInt(datos.getString("id"));

                    }else if (name.equals("u3")) {

                        ImageButton buttonU3 = (ImageButton)((Activity) activity.getContext()).findViewById(R.id.unidad3);
                        if(faccion == 1){
                            descriptionU3 = setUnitProperties(buttonU3, R.drawable.cat3, R.string.CatsU3, R.string.descriptionCatsU3, descripcionComplete);
                        }else if(faccion == 2){
                            descriptionU3 = setUnitProperties(buttonU3, R.drawable.ninjas3, R.string.NinjasU3, R.string.descriptionNinjasU3, descripcionComplete);
                        }

                        unidadId3 = Integer.parseInt(datos.getString("id"));

                    }else if (name.equals("u4")) {

                        ImageButton buttonU4 = (ImageButton)((Activity) activity.getContext()).findViewById(R.id.unidad4);
                        if(faccion == 1){
                            descriptionU4 = setUnitProperties(buttonU4, R.drawable.cat4, R.string.CatsU4, R.string.descriptionCatsU4, descripcionComplete);
                        }else if(faccion == 2){
                            descriptionU4 = setUnitProperties(buttonU4, R.drawable.ninjas4, R.string.NinjasU4, R.string.descriptionNinjasU4, descripcionComplete);
                        }

                        unidadId4 = Integer.parseInt(datos.getString("id"));

                    }else if (name.equals("u5")) {

                        ImageButton buttonU5 = (ImageButton)((Activity) activity.getContext()).findViewById(R.id.unidad5);
                        if(faccion == 1){
                            descriptionU5 = setUnitProperties(buttonU5, R.drawable.cat5, R.string.CatsU5, R.string.descriptionCatsU5, descripcionComplete);
                        }else if(faccion == 2){
                            descriptionU5 = setUnitProperties(buttonU5, R.drawable.ninjas5, R.string.NinjasU5, R.string.descriptionNinjasU5, descripcionComplete);
                        }

                        unidadId5 = Integer.parseInt(datos.getString("id"));

                    }else if (name.equals("u6")) {

                        // Slots u6 to u9 get no button art; their description is the slot label
                        // followed by the stats block.
                        descriptionU6 = "U6\n" + descripcionComplete;
                        unidadId6 = Integer.parseInt(datos.getString("id"));

                    }else if (name.equals("u7")) {

                        descriptionU7 = "U7\n" + descripcionComplete;
                        unidadId7 = Integer.parseInt(datos.getString("id"));

                    }else if (name.equals("u8")) {

                        descriptionU8 = "U8\n" + descripcionComplete;
                        unidadId8 = Integer.parseInt(datos.getString("id"));

                    }else if (name.equals("u9")) {

                        descriptionU9 = "U9\n" + descripcionComplete;
                        unidadId9 = Integer.parseInt(datos.getString("id"));

                    }else{

                        // An unrecognised name ends the loop, so any units after it in the array
                        // are skipped. The queue request below still goes out.
                        break;

                    }

                }

                // Runs only after the unit loop, so a JSONException while reading units means no
                // queue request is sent for this reply.
                pedirColaDeEspera();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDescription(int n){

        // Any n outside 1 to 9 yields an empty string rather than the default text.
        if(n == 1) return descriptionU1;
        else if(n == 2) return descriptionU2;
        else if(n == 3) return descriptionU3;
        else if(n == 4) return descriptionU4;
        else if(n == 5) return descriptionU5;
        else if(n == 6) return descriptionU6;
        else if(n == 7) return descriptionU7;
        else if(n == 8) return descriptionU8;
        else if(n == 9) return descriptionU9;
        else return "";
    }

    public int getUnidadId(int numero) {

        if (numero == 1) {
            return unidadId1;
        } else if (numero == 2) {
            return unidadId2;
        } else if (numero == 3) {
            return unidadId3;
        } else if (numero == 4) {
            return unidadId4;
        } else if (numero == 5) {
            return unidadId5;
        } else if (numero == 6) {
            return unidadId6;
        } else if (numero == 7) {
            return unidadId7;
        } else if (numero == 8) {
            return unidadId8;
        } else if (numero == 9) {
            return unidadId9;
        } else {
            // Same value as an unfilled slot, as noted on the id fields.
            return 0;
        }
    }

    /**
     * Sets the button background to the given drawable. Returns the unit name, its description and
     * the stats block, each on its own line. It is used for both factions.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private String setUnitProperties(ImageButton image, int drawableId, int nameId, int descriptionId, String descripcionComplete) {

        // Drawables and strings come from the view's resources, while the rest of the class
        // reaches them through the view's context.
        Drawable d = activity.getResources().getDrawable(drawableId);
        image.setBackground(d);

        return activity.getResources().getString(nameId) + "\n" +
                activity.getResources().getString(descriptionId) + "\n" +
                descripcionComplete;

    }

    private void pedirColaDeEspera(){

        RequestParams paramsCreate = new RequestParams();
        // The screen and action values together name the creation queue request to the server.
        paramsCreate.put("screen","crearUnidades");
        paramsCreate.put("action", "verCola");
        //Instancio la respuesta al servidor
        unidadesVerColaDeCreacionResponseHandler responseVerCola = new unidadesVerColaDeCreacionResponseHandler(activity);
        // Without state set to true the queue handler ignores the reply and the list is never
        // updated.
        responseVerCola.setState(true);
        //Envio la peticion al servidor
        WebClient.post(paramsCreate,responseVerCola);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        // Failure handling is left to the library; nothing on screen changes and no request is
        // retried.
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
