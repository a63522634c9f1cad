/*
 * Handles the JSON reply to a map request. It refreshes map widgets in the Activity that owns the
 * given View, and for each region id from 1 to 23 it caches a summary text, a travel text, a
 * faction string and a neighbour flag, which the getters return later. Both onSuccess overloads
 * put the reply object in j and call response(), but only while state is true, so a caller can
 * stop all UI updates with setState(false). A reply typed "unknow" instead triggers a login post
 * built from stored preferences. Inside response(), myRegion and faccion are read before the
 * region loop, because setBandera and FormarTravelDescription both depend on them.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are written only by response(), and the getters return whatever the last processed reply
 * left. Values from an earlier reply therefore remain for any region that a newer reply does not
 * list.
 */
public class mapViewResponseHandler extends JsonHttpResponseHandler {

    /**
     * Its context must be an Activity, because every findViewById here casts activity.getContext()
     * to Activity; any other context throws ClassCastException. Its resources also supply the flag
     * drawables and the region names.
     */
    View activity;
    /**
     * The reply object being processed. Either onSuccess overload sets it just before response()
     * reads it.
     */
    JSONObject j;
    /**
     * The gate that both onSuccess overloads check. It starts true; while it is false, replies are
     * dropped without touching j or the UI.
     */
    boolean state = true;
    /**
     * Travel text per region, built by FormarTravelDescription. It stays null until a reply marks
     * that region's travel as active, and a later reply without an active travel leaves it
     * unchanged.
     */
    String descripcionTravelRegion1, descripcionTravelRegion2, descripcionTravelRegion3, descripcionTravelRegion4, descripcionTravelRegion5, descripcionTravelRegion6, descripcionTravelRegion7, descripcionTravelRegion8, descripcionTravelRegion9,
    descripcionTravelRegion10, descripcionTravelRegion11, descripcionTravelRegion12, descripcionTravelRegion13, descripcionTravelRegion14, descripcionTravelRegion15, descripcionTravelRegion16, descripcionTravelRegion17, descripcionTravelRegion18,
    descripcionTravelRegion19, descripcionTravelRegion20, descripcionTravelRegion21, descripcionTravelRegion22, descripcionTravelRegion23;
    /**
     * Summary text per region. getDescription returns "UNKNOWN" for any region that no reply has
     * described yet.
     */
    String descriptionR1 = "UNKNOWN", descriptionR2 = "UNKNOWN", descriptionR3 = "UNKNOWN", descriptionR4 = "UNKNOWN", descriptionR5 = "UNKNOWN", descriptionR6 = "UNKNOWN"
    , descriptionR7 = "UNKNOWN", descriptionR8 = "UNKNOWN", descriptionR9 = "UNKNOWN", descriptionR10 = "UNKNOWN", descriptionR11 = "UNKNOWN", descriptionR12=  "UNKNOWN",
    descriptionR13 = "UNKNOWN", descriptionR14 = "UNKNOWN", descriptionR15 = "UNKNOWN", descriptionR16 = "UNKNOWN", descriptionR17 = "UNKNOWN", descriptionR18 = "UNKNOWN",
    descriptionR19 = "UNKNOWN", descriptionR20 = "UNKNOWN", descriptionR21 = "UNKNOWN", descriptionR22 = "UNKNOWN", descriptionR23 = "UNKNOWN";
    /**
     * The faction value of each region exactly as the server sent it; null until a reply lists
     * that region.
     */
    String faccionRegion1, faccionRegion2, faccionRegion3, faccionRegion4, faccionRegion5, faccionRegion6, faccionRegion7, faccionRegion8, faccionRegion9, faccionRegion10,
    faccionRegion11, faccionRegion12, faccionRegion13, faccionRegion14, faccionRegion15, faccionRegion16, faccionRegion17, faccionRegion18, faccionRegion19, faccionRegion20,
    faccionRegion21, faccionRegion22, faccionRegion23;
    /**
     * The player's own region id, taken from data.myRegion. setBandera compares each region id
     * with it to decide which flag gets the position marker.
     */
    int myRegion;
    /**
     * Neighbour flag per region, parsed from the "vecino" text; false until a reply sets it.
     */
    boolean vecinoRegion1, vecinoRegion2, vecinoRegion3, vecinoRegion4, vecinoRegion5, vecinoRegion6, vecinoRegion7, vecinoRegion8, vecinoRegion9, vecinoRegion10,
    vecinoRegion11, vecinoRegion12, vecinoRegion13, vecinoRegion14, vecinoRegion15, vecinoRegion16, vecinoRegion17, vecinoRegion18, vecinoRegion19, vecinoRegion20,
    vecinoRegion21, vecinoRegion22, vecinoRegion23;

    /**
     * The player's faction, taken from data.myFaction. The values 1 and 2 choose the marker
     * drawable. In travel texts, 1 selects the Cats resource names and any other value selects the
     * Ninjas ones.
     */
    int faccion;



    /**
     * Only stores the view; nothing is read from it until a reply arrives.
     */
    public mapViewResponseHandler(View activityMap){
        activity = activityMap;
    }

    /**
     * An object reply is processed as it is when state is true. Unlike the array overload there is
     * no catch here, so an unchecked exception from response(), such as NumberFormatException,
     * reaches the library's calling code.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        if (state) {
            j = response;
            response();
        }

    }

    /**
     * An array reply uses only its first element, cast to JSONObject. An empty array, a first
     * element that is not an object, or any exception from response() ends in the catch and is
     * only printed.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
        try {
            if (state) {
                j = (JSONObject) result.get(0);
                response();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * TargetApi marks that setBackground(Drawable), used here and in setBandera, exists from API
     * 16 (Jelly Bean) on. It only silences the lint check; it adds no runtime guard.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void response(){

        // Only JSONException is caught here. When one is thrown, the steps not yet done are
        // skipped, but widget changes already made stay in place.
        try {
            // An "unknow" type means the session is no longer valid: log in again with the stored credentials
            if (!j.isNull("type") && j.get("type").toString().equals("unknow")) {

                // The re-login request carries action "logear" plus the login and pass saved in
                // the private "Config" preferences. Both default to "" when absent, and the map
                // data in this reply is not processed at all.
                RequestParams params = new RequestParams();

                SharedPreferences settings = activity.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
                String login = settings.getString("login", "");
                String pass = settings.getString("pass", "");

                params.put("action", "logear");
                params.put("login", login);
                params.put("pass", pass);

                // The login reply goes to RecuperarLoginResponseHandler with the same view; this
                // handler does nothing further with the current reply.
                RecuperarLoginResponseHandler responselog = new RecuperarLoginResponseHandler(activity);
                // WebClient.post receives the parameters and the handler; the target of the
                // request is decided inside WebClient.
                WebClient.post(params, responselog);
            }
            else {

                if (state) {

                    // The chat button gets the new-message image only when newMessages is present
                    // and its text is "true"; nothing in this class switches it back. The lookup
                    // searches the Activity's whole view tree, so a missing id gives null and
                    // setBackground then throws NullPointerException.
                    if (!j.isNull("newMessages") && j.get("newMessages").toString().equals("true")) {
                        ImageButton chatIcon = (ImageButton) ((Activity) activity.getContext()).findViewById(R.id.imageButton6);
                        chatIcon.setBackground(activity.getContext().getResources().getDrawable(R.drawable.chat_new));
                    }

                    // The same rule applies to newAttacks, which swaps the history button image.
                    if (!j.isNull("newAttacks") && j.get("newAttacks").toString().equals("true")) {
                        ImageButton historyIcon = (ImageButton) ((Activity) activity.getContext()).findViewById(R.id.imageButton5);
                        historyIcon.setBackground(activity.getContext().getResources().getDrawable(R.drawable.defend_new));
                    }

                    // The move timer text is copied verbatim. When time is absent or JSON null,
                    // the previous text is kept.
                    if (!j.isNull("time")) {
                        TextView time = (TextView) ((Activity) activity.getContext()).findViewById(R.id.mapMoveTime);
                        time.setText(j.get("time").toString());
                    }

                    // data, data.regions, data.myRegion and data.myFaction are all required. A
                    // missing key throws JSONException and ends processing before any flag is
                    // drawn. A non-numeric id or faction throws NumberFormatException instead.
                    JSONObject datosMap = (JSONObject) j.get("data");

                    JSONArray datosRegions = (JSONArray) datosMap.get("regions");
                    // myRegion must be set before the loop, because every setBandera call compares
                    // against it.
                    myRegion = Integer.parseInt(datosMap.get("myRegion").toString());
                    // faccion is set before any travel text is built, because
                    // FormarTravelDescription reads it to choose the resource labels.
                    faccion = Integer.parseInt(datosMap.get("myFaction").toString());

                    // The marker for the player's own region. For a faction other than 1 or 2 it
                    // stays null, so setBandera leaves that region with no background.
                    Drawable banderaMyPosition = null;
                    if (faccion == 1) {
                        banderaMyPosition =  activity.getResources().getDrawable(R.drawable.my_position);
                    } else if (faccion == 2) {
                        banderaMyPosition =  activity.getResources().getDrawable(R.drawable.my_position_azul);
                    }
                    // org.json's isNull returns true for an index past the end. The loop therefore
                    // stops at the end of the array or at the first null entry, whichever comes
                    // first, and entries after a null are never read.
                    for (int n = 0; !datosRegions.isNull(n); n++) {

                        // Each region needs nombre, vidaTotal, vida, r1, r2, r3, faccion, vecino,
                        // travel and region. getString also accepts numbers and returns them as
                        // text. A missing key aborts this region and every region after it.
                        JSONObject region = (JSONObject) datosRegions.get(n);

                        String name = region.getString("nombre");
                        String vidaTotal = region.getString("vidaTotal");
                        String vida = region.getString("vida");
                        String r1 = region.getString("r1");
                        String r2 = region.getString("r2");
                        String r3 = region.getString("r3");
                        String faccionRegion = region.getString("faccion");
                        // parseBoolean gives true only for the text "true" in any letter case;
                        // anything else, including "1", counts as not a neighbour.
                        boolean vecino = Boolean.parseBoolean(region.getString("vecino"));
                        JSONObject travel = (JSONObject) region.get("travel");
                        // The region id as text. It is parsed again at each branch test below, and
                        // only the values 1 to 23 match a branch, so a region with any other id is
                        // read but stored nowhere.
                        String id = region.getString("region");

                        // Example: nombre "North", faccion "2", r1 5, r2 3, r3 0, vida 40,
                        // vidaTotal 100 and no jugadores give "North\nFaction: 2\nResources:
                        // +5/+3/+0\nLife: 40/100". With jugadores 7, the line "Players online: 7"
                        // comes before the Life line.
                        String descriptionGeneral;

                        if (!region.isNull("jugadores")) {
                            descriptionGeneral = name + "\n" + "Faction: " + faccionRegion + "\n" + "Resources: +" + r1 + "/+" + r2 + "/+" + r3 + "\n"
                                    + "Players online: " + region.get("jugadores") + "\n" + "Life: " + vida + "/" + vidaTotal;
                        } else {
                            descriptionGeneral = name + "\n" + "Faction: " + faccionRegion + "\n" + "Resources: +" + r1 + "/+" + r2 + "/+" + r3 + "\n"
                                    + "Life: " + vida + "/" + vidaTotal;
                        }

                        // Every branch follows the same order. It finds the flag view named after
                        // the id and draws it, builds the travel text if travel.is is "true", then
                        // stores the summary, faction and neighbour flag. travel.is must exist, or
                        // a JSONException stops the loop.
                        if (Integer.parseInt(id) == 1) {
                            ImageView region1 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion1);
                            setBandera(region1, faccionRegion, 1, banderaMyPosition);

                            // When travel.is is anything other than "true", the region's previous
                            // travel text is left as it was.
                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion1 = FormarTravelDescription(travel);
                            }
                            descriptionR1 = descriptionGeneral;
                            faccionRegion1 = faccionRegion;
                            vecinoRegion1 = vecino;
                        } else if (Integer.parseInt(id) == 2) {
                            ImageView region2 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion2);
                            setBandera(region2, faccionRegion, 2, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion2 = FormarTravelDescription(travel);
                            }
                            descriptionR2 = descriptionGeneral;
                            faccionRegion2 = faccionRegion;
                            vecinoRegion2 = vecino;
                        } else if (Integer.parseInt(id) == 3) {
                            ImageView region3 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion3);
                            setBandera(region3, faccionRegion, 3, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion3 = FormarTravelDescription(travel);
                            }
                            descriptionR3 = descriptionGeneral;
                            faccionRegion3 = faccionRegion;
                            vecinoRegion3 = vecino;
                        } else if (Integer.parseInt(id) == 4) {
                            ImageView region4 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion4);
                            setBandera(region4, faccionRegion, 4, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion4 = FormarTravelDescription(travel);
                            }
                            descriptionR4 = descriptionGeneral;
                            faccionRegion4 = faccionRegion;
                            vecinoRegion4 = vecino;
                        } else if (Integer.parseInt(id) == 5) {
                            ImageView region5 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion5);
                            setBandera(region5, faccionRegion, 5, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion5 = FormarTravelDescription(travel);
                            }
                            descriptionR5 = descriptionGeneral;
                            faccionRegion5 = faccionRegion;
                            vecinoRegion5 = vecino;
                        } else if (Integer.parseInt(id) == 6) {
                            ImageView region6 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion6);
                            setBandera(region6, faccionRegion, 6, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion6 = FormarTravelDescription(travel);
                            }
                            descriptionR6 = descriptionGeneral;
                            faccionRegion6 = faccionRegion;
                            vecinoRegion6 = vecino;
                        } else if (Integer.parseInt(id) == 7) {
                            ImageView region7 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion7);
                            setBandera(region7, faccionRegion, 7, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion7 = FormarTravelDescription(travel);
                            }
                            descriptionR7 = descriptionGeneral;
                            vecinoRegion7 = vecino;
                            faccionRegion7 = faccionRegion;
                        } else if (Integer.parseInt(id) == 8) {
                            ImageView region8 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion8);
                            setBandera(region8, faccionRegion, 8, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion8 = FormarTravelDescription(travel);
                            }
                            descriptionR8 = descriptionGeneral;
                            vecinoRegion8 = vecino;
                            faccionRegion8 = faccionRegion;
                        } else if (Integer.parseInt(id) == 9) {
                            ImageView region9 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion9);
                            setBandera(region9, faccionRegion, 9, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion9 = FormarTravelDescription(travel);
                            }
                            descriptionR9 = descriptionGeneral;
                            vecinoRegion9 = vecino;
                            faccionRegion9 = faccionRegion;
                        } else if (Integer.parseInt(id) == 10) {
                            ImageView region10 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion10);
                            setBandera(region10, faccionRegion, 10, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion10 = FormarTravelDescription(travel);
                            }
                            descriptionR10 = descriptionGeneral;
                            vecinoRegion10 = vecino;
                            faccionRegion10 = faccionRegion;
                        } else if (Integer.parseInt(id) == 11) {
                            ImageView region11 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion11);
                            setBandera(region11, faccionRegion, 11, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion11 = FormarTravelDescription(travel);
                            }
                            descriptionR11 = descriptionGeneral;
                            vecinoRegion11 = vecino;
                            faccionRegion11 = faccionRegion;
                        } else if (Integer.parseInt(id) == 12) {
                            ImageView region12 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion12);
                            setBandera(region12, faccionRegion, 12, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion12 = FormarTravelDescription(travel);
                            }
                            descriptionR12 = descriptionGeneral;
                            vecinoRegion12 = vecino;
                            faccionRegion12 = faccionRegion;
                        } else if (Integer.parseInt(id) == 13) {
                            ImageView region13 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion13);
                            setBandera(region13, faccionRegion, 13, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion13 = FormarTravelDescription(travel);
                            }
                            descriptionR13 = descriptionGeneral;
                            vecinoRegion13 = vecino;
                            faccionRegion13 = faccionRegion;
                        } else if (Integer.parseInt(id) == 14) {
                            ImageView region14 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion14);
                            setBandera(region14, faccionRegion, 14, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion14 = FormarTravelDescription(travel);
                            }
                            descriptionR14 = descriptionGeneral;
                            vecinoRegion14 = vecino;
                            faccionRegion14 = faccionRegion;
                        } else if (Integer.parseInt(id) == 15) {
                            ImageView region15 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion15);
                            setBandera(region15, faccionRegion, 15, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion15 = FormarTravelDescription(travel);
                            }
                            descriptionR15 = descriptionGeneral;
                            vecinoRegion15 = vecino;
                            faccionRegion15 = faccionRegion;
                        } else if (Integer.parseInt(id) == 16) {
                            ImageView region16 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion16);
                            setBandera(region16, faccionRegion, 16, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion16 = FormarTravelDescription(travel);
                            }
                            descriptionR16 = descriptionGeneral;
                            vecinoRegion16 = vecino;
                            faccionRegion16 = faccionRegion;
                        } else if (Integer.parseInt(id) == 17) {
                            ImageView region17 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion17);
                            setBandera(region17, faccionRegion, 17, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion17 = FormarTravelDescription(travel);
                            }
                            descriptionR17 = descriptionGeneral;
                            vecinoRegion17 = vecino;
                            faccionRegion17 = faccionRegion;
                        } else if (Integer.parseInt(id) == 18) {
                            ImageView region18 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion18);
                            setBandera(region18, faccionRegion, 18, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion18 = FormarTravelDescription(travel);
                            }
                            descriptionR18 = descriptionGeneral;
                            vecinoRegion18 = vecino;
                            faccionRegion18 = faccionRegion;
                        } else if (Integer.parseInt(id) == 19) {
                            ImageView region19 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion19);
                            setBandera(region19, faccionRegion, 19, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion19 = FormarTravelDescription(travel);
                            }
                            descriptionR19 = descriptionGeneral;
                            vecinoRegion19 = vecino;
                            faccionRegion19 = faccionRegion;
                        } else if (Integer.parseInt(id) == 20) {
                            ImageView region20 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion20);
                            setBandera(region20, faccionRegion, 20, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion20 = FormarTravelDescription(travel);
                            }
                            descriptionR20 = descriptionGeneral;
                            vecinoRegion20 = vecino;
                            faccionRegion20 = faccionRegion;
                        } else if (Integer.parseInt(id) == 21) {
                            ImageView region21 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion21);
                            setBandera(region21, faccionRegion, 21, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion21 = FormarTravelDescription(travel);
                            }
                            descriptionR21 = descriptionGeneral;
                            vecinoRegion21 = vecino;
                            faccionRegion21 = faccionRegion;
                        } else if (Integer.parseInt(id) == 22) {
                            ImageView region22 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion22);
                            setBandera(region22, faccionRegion, 22, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion22 = FormarTravelDescription(travel);
                            }
                            descriptionR22 = descriptionGeneral;
                            vecinoRegion22 = vecino;
                            faccionRegion22 = faccionRegion;
                        } else if (Integer.parseInt(id) == 23) {
                            ImageView region23 = (ImageView) ((Activity) activity.getContext()).findViewById(R.id.banderaRegion23);
                            setBandera(region23, faccionRegion, 23, banderaMyPosition);

                            if (travel.get("is").toString().equals("true")) {
                                descripcionTravelRegion23 = FormarTravelDescription(travel);
                            }
                            descriptionR23 = descriptionGeneral;
                            vecinoRegion23 = vecino;
                            faccionRegion23 = faccionRegion;
                        }


                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one flag for a region view. The player's marker takes priority over faction. After
     * that, team "1" or "killer Cats" gives the red flag, "2" or "Ninjas" the blue one, and any
     * other value, such as "0", the white one.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBandera(ImageView region, String team, int id, Drawable myPosition){

        // Clears the old background first; each branch below then sets the new one.
        region.setBackground(null);
        // Example: with myRegion 5, region 5 shows the marker even if its faction is "2".
        if (myRegion == id){
            region.setBackground(myPosition);
        } else if (team.equals("1") || team.equals("killer Cats")){
            region.setBackground(activity.getResources().getDrawable(R.drawable.bandera_roja));
        }else if (team.equals("2") || team.equals("Ninjas")){
            region.setBackground(activity.getResources().getDrawable(R.drawable.bandera_azul));
        }else{
            region.setBackground(activity.getResources().getDrawable(R.drawable.bandera_blanca));
        }
    }

    /**
     * Maps region ids 1 to 23 to the string resources region1 to region23. Any other id, including
     * 0 or a negative number, gives the empty string.
     */
    public String getNameByRegionId(int n){

        return (n == 1) ? activity.getResources().getString(R.string.region1):
                (n == 2) ? activity.getResources().getString(R.string.region2):
                        (n ==3) ? activity.getResources().getString(R.string.region3):
                                (n ==4) ? activity.getResources().getString(R.string.region4):
                                        (n == 5) ? activity.getResources().getString(R.string.region5):
                                                (n ==6) ? activity.getResources().getString(R.string.region6):
                                                        (n ==7) ? activity.getResources().getString(R.string.region7):
                                                                (n == 8) ? activity.getResources().getString(R.string.region8):
                                                                        (n ==9) ? activity.getResources().getString(R.string.region9):
                                                                                (n ==10) ? activity.getResources().getString(R.string.region10):
                                                                                        (n == 11) ? activity.getResources().getString(R.string.region11):
                                                                                                (n ==12) ? activity.getResources().getString(R.string.region12):
                                                                                                        (n ==13) ? activity.getResources().getString(R.string.region13):
                                                                                                                (n == 14) ? activity.getResources().getString(R.string.region14):
                                                                                                                        (n ==15) ? activity.getResources().getString(R.string.region15):
                                                                                                                                (n ==16) ? activity.getResources().getString(R.string.region16):
                                                                                                                                        (n == 17) ? activity.getResources().getString(R.string.region17):
                                                                                                                                                (n ==18) ? activity.getResources().getString(R.string.region18):
                                                                                                                                                        (n ==19) ? activity.getResources().getString(R.string.region19):
                                                                                                                                                                (n == 20) ? activity.getResources().getString(R.string.region20):
                                                                                                                                                                        (n ==21) ? activity.getResources().getString(R.string.region21):
                                                                                                                                                                                (n ==22) ? activity.getResources().getString(R.string.region22):
                                                                                                                                                                                        (n == 23) ? activity.getResources().getString(R.string.region23):"";
    }

    /**
     * Builds a multi-line travel text from travel.from, travel.to and travel.costs (time, r1, r2,
     * r3), using faccion to name the resources. When a key is missing it returns "" instead of
     * throwing.
     */
    private String FormarTravelDescription(JSONObject travel){
        String descripcionTravel;

        try {
            // from and to are region ids; an id outside 1 to 23 appears as an empty name.
            descripcionTravel = "From: " + getNameByRegionId(Integer.parseInt(travel.get("from").toString()));
            descripcionTravel = descripcionTravel + "\n" + "To: ";
            descripcionTravel = descripcionTravel + getNameByRegionId(Integer.parseInt(travel.get("to").toString()));

            JSONObject travelResources = (JSONObject)travel.get("costs");
            // time is in seconds. It is shown in whole units, and integer division drops the
            // remainders.
            int time = Integer.parseInt(travelResources.get("time").toString());

            String tiempoConUnidades;

            // Example: 45 gives "45 seg.".
            if (time < 60){
                tiempoConUnidades = time + " seg.";
            }else if (time < 60 * 60){
                time = time / 60;
                tiempoConUnidades = time + " min.";
            }else{
                // From one hour on: 5430 gives horas 1 and min (5430 - 3600) / 60 = 30, so "1 h.
                // 30 min.". 3600 gives min 0 and just "1 h.".
                int horas = time / 60 / 60;
                int min = (time - (horas * 60 * 60)) / 60;
                if (min == 0){
                    tiempoConUnidades = horas + " h.";
                }else{
                    tiempoConUnidades = horas + " h. " + min + " min.";
                }
            }
            // Each resource cost below goes on its own line after Time, in the order r1, r2, r3.
            descripcionTravel = descripcionTravel + "\n" + "Time: " + tiempoConUnidades;
            // A cost is skipped only when the stored value equals the string "0"; otherwise it is
            // appended exactly as it came from the JSON.
            if (!travelResources.get("r1").equals("0")){
                // Faction 1 labels the costs with the CatsR names; every other faction value,
                // including 0, uses the NinjasR names.
                if (faccion == 1) {
                    descripcionTravel = descripcionTravel + "\n" + activity.getResources().getString(R.string.CatsR1) + ": " + travelResources.get("r1");
                }else{
                    descripcionTravel = descripcionTravel + "\n" + activity.getResources().getString(R.string.NinjasR1) + ": " + travelResources.get("r1");
                }
            }
            if (!travelResources.get("r2").equals("0")){
                if (faccion == 1) {
                    descripcionTravel = descripcionTravel + "\n" + activity.getResources().getString(R.string.CatsR2) + ": " + travelResources.get("r2");
                }else {
                    descripcionTravel = descripcionTravel + "\n" + activity.getResources().getString(R.string.NinjasR2) + ": " + travelResources.get("r2");
                }

            }
            if(!travelResources.get("r3").equals("0")){
                if (faccion == 1) {
                    descripcionTravel = descripcionTravel + "\n" + activity.getResources().getString(R.string.CatsR3) + ": " + travelResources.get("r3");
                }else{
                    descripcionTravel = descripcionTravel + "\n" + activity.getResources().getString(R.string.NinjasR3) + ": " + travelResources.get("r3");
                }

            }
        } catch (JSONException e) {
            // A missing key discards the partial text, so the caller stores "" for that region. A
            // non-numeric from, to or time throws NumberFormatException, which is not caught here.
            descripcionTravel = "";
        }

        return descripcionTravel;
    }

    /**
     * Returns the cached summary for ids 1 to 23. A region not yet described gives "UNKNOWN", and
     * any other id gives "".
     */
    public String getDescription(int n){

        return (n == 1) ? descriptionR1 :
                (n == 2) ? descriptionR2 :
                        (n == 3) ? descriptionR3 :
                                (n == 4) ? descriptionR4 :
                                        (n == 5) ? descriptionR5 :
                                                (n == 6) ? descriptionR6 :
                                                        (n == 7) ? descriptionR7 :
                                                                (n == 8) ? descriptionR8 :
                                                                        (n == 9) ? descriptionR9 :
                                                                                (n == 10) ? descriptionR10 :
                                                                                        (n == 11) ? descriptionR11 :
                                                                                                (n == 12) ? descriptionR12 :
                                                                                                        (n == 13) ? descriptionR13 :
                                                                                                                (n == 14) ? descriptionR14 :
                                                                                                                        (n == 15) ? descriptionR15 :
                                                                                                                                (n == 16) ? descriptionR16 :
                                                                                                                                        (n == 17) ? descriptionR17 :
                                                                                                                                                (n == 18) ? descriptionR18 :
                                                                                                                                                        (n == 19) ? descriptionR19 :
                                                                                                                                                                (n == 20) ? descriptionR20 :
                                                                                                                                                                        (n == 21) ? descriptionR21 :
                                                                                                                                                                                (n == 22) ? descriptionR22 :
                                                                                                                                                                                        (n == 23) ? descriptionR23 : "";
    }
    /**
     * Returns the cached travel text for ids 1 to 23, which is null until a reply had an active
     * travel for that region. Any other id gives "".
     */
    public String getDescriptionTravel(int n){

        return (n == 1) ? descripcionTravelRegion1 :
                (n == 2) ? descripcionTravelRegion2 :
                        (n == 3) ? descripcionTravelRegion3 :
                                (n == 4) ? descripcionTravelRegion4 :
                                        (n == 5) ? descripcionTravelRegion5 :
                                                (n == 6) ? descripcionTravelRegion6 :
                                                        (n == 7) ? descripcionTravelRegion7 :
                                                                (n == 8) ? descripcionTravelRegion8 :
                                                                        (n == 9) ? descripcionTravelRegion9 :
                                                                                (n == 10) ? descripcionTravelRegion10 :
                                                                                        (n == 11) ? descripcionTravelRegion11 :
                                                                                                (n == 12) ? descripcionTravelRegion12 :
                                                                                                        (n == 13) ? descripcionTravelRegion13 :
                                                                                                                (n == 14) ? descripcionTravelRegion14 :
                                                                                                                        (n == 15) ? descripcionTravelRegion15 :
                                                                                                                                (n == 16) ? descripcionTravelRegion16 :
                                                                                                                                        (n == 17) ? descripcionTravelRegion17 :
                                                                                                                                                (n == 18) ? descripcionTravelRegion18 :
                                                                                                                                                        (n == 19) ? descripcionTravelRegion19 :
                                                                                                                                                                (n == 20) ? descripcionTravelRegion20 :
                                                                                                                                                                        (n == 21) ? descripcionTravelRegion21 :
                                                                                                                                                                                (n == 22) ? descripcionTravelRegion22 :
                                                                                                                                                                                        (n == 23) ? descripcionTravelRegion23 : "";
    }

    /**
     * Returns the region's faction as the server sent it. It is null before the region has been
     * seen, and "unknow" for ids outside 1 to 23.
     */
    public String getFaccionRegion(int n){

        return (n == 1) ? faccionRegion1 :
                (n == 2) ? faccionRegion2 :
                        (n == 3) ? faccionRegion3 :
                                (n == 4) ? faccionRegion4 :
                                        (n == 5) ? faccionRegion5 :
                                                (n == 6) ? faccionRegion6 :
                                                        (n == 7) ? faccionRegion7 :
                                                                (n == 8) ? faccionRegion8 :
                                                                        (n == 9) ? faccionRegion9 :
                                                                                (n == 10) ? faccionRegion10 :
                                                                                        (n == 11) ? faccionRegion11 :
                                                                                                (n == 12) ? faccionRegion12 :
                                                                                                        (n == 13) ? faccionRegion13 :
                                                                                                                (n == 14) ? faccionRegion14 :
                                                                                                                        (n == 15) ? faccionRegion15 :
                                                                                                                                (n == 16) ? faccionRegion16 :
                                                                                                                                        (n == 17) ? faccionRegion17 :
                                                                                                                                                (n == 18) ? faccionRegion18 :
                                                                                                                                                        (n == 19) ? faccionRegion19 :
                                                                                                                                                                (n == 20) ? faccionRegion20 :
                                                                                                                                                                        (n == 21) ? faccionRegion21 :
                                                                                                                                                                                (n == 22) ? faccionRegion22 :
                                                                                                                                                                                        (n == 23) ? faccionRegion23 : "unknow";
    }

    /**
     * Neighbour flag for ids 1 to 23. It is false both before a reply lists the region and for any
     * other id.
     */
    public boolean getVecinoRegion(int n){

        return (n == 1) ? vecinoRegion1 :
                (n == 2) ? vecinoRegion2 :
                        (n == 3) ? vecinoRegion3 :
                                (n == 4) ? vecinoRegion4 :
                                        (n == 5) ? vecinoRegion5 :
                                                (n == 6) ? vecinoRegion6 :
                                                        (n == 7) ? vecinoRegion7 :
                                                                (n == 8) ? vecinoRegion8 :
                                                                        (n == 9) ? vecinoRegion9 :
                                                                                (n == 10) ? vecinoRegion10 :
                                                                                        (n == 11) ? vecinoRegion11 :
                                                                                                (n == 12) ? vecinoRegion12 :
                                                                                                        (n == 13) ? vecinoRegion13 :
                                                                                                                (n == 14) ? vecinoRegion14 :
                                                                                                                        (n == 15) ? vecinoRegion15 :
                                                                                                                                (n == 16) ? vecinoRegion16 :
                                                                                                                                        (n == 17) ? vecinoRegion17 :
                                                                                                                                                (n == 18) ? vecinoRegion18 :
                                                                                                                                                        (n == 19) ? vecinoRegion19 :
                                                                                                                                                                (n == 20) ? vecinoRegion20 :
                                                                                                                                                                        (n == 21) ? vecinoRegion21 :
                                                                                                                                                                                (n == 22) ? vecinoRegion22 :
                                                                                                                                                                                        (n == 23) ? vecinoRegion23 : false;
    }

    /**
     * The faction from the last processed reply; 0 until one arrives.
     */
    public int getFaccion() {return this.faccion;}

    /**
     * The own region id from the last processed reply. It is 0 until one arrives, which matches
     * none of the ids 1 to 23.
     */
    public int getMyRegion() {return this.myRegion;}

    /**
     * Setting false makes both onSuccess overloads ignore replies that arrive afterwards. Setting
     * true again resumes processing with the next reply.
     */
    public void setState(boolean stateActivity)
    {
        this.state = stateActivity;
    }

    public boolean getState(){
        return this.state;
    }

    /**
     * Failures go straight to the library handler. On failure this class changes no view and no
     * field, so cached region data stays as it was.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
