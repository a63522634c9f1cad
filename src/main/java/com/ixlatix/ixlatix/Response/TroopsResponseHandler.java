/*
 * Fills a nine-slot troop selection screen from a server reply. HandleData looks up nine send
 * counters, nine available counters, nine add buttons, nine subtract buttons and nine unit images
 * in the view's activity. It writes each present "u1" to "u9" value into the matching available
 * counter and picks a unit image by faction. It then sets the title and calls checkTroops to
 * enable or disable the add and subtract buttons. Each key has its own try block, so a failure on
 * one key leaves the others to be processed.
 */
package com.ixlatix.ixlatix.Response;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatix.ixlatix.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TroopsResponseHandler extends JsonHttpResponseHandler {
    View view;
    /**
     * Compared against "1", "Killer Cats" and "2" to choose unit images; any other value leaves
     * every image unchanged.
     */
    String faction;
    String action;



    public TroopsResponseHandler(View v,String f, String a)
    {
        this.view=v;
        this.faction=f;
        System.out.println("FACTION: "+f);
        this.action=a;

    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response){
        HandleData(response);

    }
    /**
     * An array reply is reduced to its first element; a JSONException here skips HandleData
     * entirely.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        JSONObject j = null;
        try {
            j = (JSONObject) response.get(0);
            HandleData(j);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    /**
     * View.setBackground was added in API 16, which matches the JELLY_BEAN target annotation on
     * this method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void HandleData(JSONObject j)
    {
        // Index i in each of the five arrays is unit slot i+1; for example, index 0 holds
        // sendunit1, avaunit1, addunit1, subunit1 and army1. checkTroops depends on every array
        // having nine entries in this same order.
        final TextView[] SendU={(TextView) ((Activity)view.getContext()).findViewById(R.id.sendunit1),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.sendunit2),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.sendunit3),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.sendunit4),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.sendunit5),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.sendunit6),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.sendunit7),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.sendunit8),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.sendunit9)};
        final TextView[] DispU={(TextView) ((Activity)view.getContext()).findViewById(R.id.avaunit1),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.avaunit2),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.avaunit3),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.avaunit4),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.avaunit5),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.avaunit6),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.avaunit7),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.avaunit8),
                (TextView) ((Activity)view.getContext()).findViewById(R.id.avaunit9)};

        final ImageView[] addB={(ImageView) ((Activity)view.getContext()).findViewById(R.id.addunit1),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.addunit2),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.addunit3),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.addunit4),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.addunit5),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.addunit6),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.addunit7),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.addunit8),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.addunit9)};

        final ImageView[] subB={(ImageView) ((Activity)view.getContext()).findViewById(R.id.subunit1),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.subunit2),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.subunit3),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.subunit4),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.subunit5),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.subunit6),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.subunit7),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.subunit8),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.subunit9)};

        final ImageView[] ImgU={(ImageView) ((Activity)view.getContext()).findViewById(R.id.army1),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.army2),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.army3),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.army4),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.army5),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.army6),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.army7),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.army8),
                (ImageView) ((Activity)view.getContext()).findViewById(R.id.army9)};


            try {
                // A missing or JSON-null key skips the slot completely, so its counter text and
                // image keep their previous values.
                if(j.isNull("u1")==false){

                    DispU[0].setText(j.get("u1").toString());
                    // For u1, u2, u4 and u5, both "1" and "Killer Cats" select the cat images, and
                    // "2" selects the ninja images.
                    if(faction.equals("1") || faction.equals("Killer Cats"))ImgU[0].setBackground(view.getResources().getDrawable(R.drawable.cats1));
                    if(faction.equals("2"))ImgU[0].setBackground(view.getResources().getDrawable(R.drawable.ninjas1));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(j.isNull("u2")==false){
                    DispU[1].setText(j.get("u2").toString());
                    if(faction.equals("1") || faction.equals("Killer Cats"))ImgU[1].setBackground(view.getResources().getDrawable(R.drawable.cat2));
                    if(faction.equals("2"))ImgU[1].setBackground(view.getResources().getDrawable(R.drawable.ninjas2));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(j.isNull("u4")==false){
                    DispU[3].setText(j.get("u4").toString());
                    if(faction.equals("1")  || faction.equals("Killer Cats"))ImgU[3].setBackground(view.getResources().getDrawable(R.drawable.cat4));
                    if(faction.equals("2"))ImgU[3].setBackground(view.getResources().getDrawable(R.drawable.ninjas4));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(j.isNull("u5")==false){
                    DispU[4].setText(j.get("u5").toString());
                    if(faction.equals("1") || faction.equals("Killer Cats"))ImgU[4].setBackground(view.getResources().getDrawable(R.drawable.cat5));
                    if(faction.equals("2"))ImgU[4].setBackground(view.getResources().getDrawable(R.drawable.ninjas5));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(j.isNull("u6")==false){
                    DispU[5].setText(j.get("u6").toString());
                    // From u6 onward, and for u3, only "1" selects cat images; with "Killer Cats"
                    // the counter is updated but the image is not. The drawable does not follow
                    // the slot number: u6 and u9 use cat3/ninjas3, u7 uses cats1/ninjas1 and u8
                    // uses cat2/ninjas2.
                    if(faction.equals("1")){ImgU[5].setBackground(view.getResources().getDrawable(R.drawable.cat3));
                    }
                    else if(faction.equals("2"))ImgU[5].setBackground(view.getResources().getDrawable(R.drawable.ninjas3));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(j.isNull("u7")==false){
                    DispU[6].setText(j.get("u7").toString());
                    if(faction.equals("1")){ImgU[6].setBackground(view.getResources().getDrawable(R.drawable.cats1));
                    }
                    else if(faction.equals("2"))ImgU[6].setBackground(view.getResources().getDrawable(R.drawable.ninjas1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(j.isNull("u8")==false){
                    DispU[7].setText(j.get("u8").toString());
                    if(faction.equals("1")){ImgU[7].setBackground(view.getResources().getDrawable(R.drawable.cat2));
                    }
                    else if(faction.equals("2"))ImgU[7].setBackground(view.getResources().getDrawable(R.drawable.ninjas2));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(j.isNull("u9")==false){
                    DispU[8].setText(j.get("u9").toString());
                    if(faction.equals("1")){ImgU[8].setBackground(view.getResources().getDrawable(R.drawable.cat3));
                    }
                    else if(faction.equals("2"))ImgU[8].setBackground(view.getResources().getDrawable(R.drawable.ninjas3));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // u3 is processed after u9 and, like u6 and u9, shows the third image pair (cat3 or
        // ninjas3).
        try {
            if(j.isNull("u3")==false){
                DispU[2].setText(j.get("u3").toString());
                if(faction.equals("1")){ImgU[2].setBackground(view.getResources().getDrawable(R.drawable.cat3));
                }
                else if(faction.equals("2"))ImgU[2].setBackground(view.getResources().getDrawable(R.drawable.ninjas3));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
            // The title is set on every reply, whatever keys the reply carries.
            TextView titulo_ejercito=(TextView)((Activity)view.getContext()).findViewById(R.id.ArmyTitulo);
            titulo_ejercito.setText("Choose your Army");

        // Runs after all counters are written, so the button states use the new available counts
        // together with the send counts currently on screen.
        checkTroops(SendU,DispU,addB,subB);



    }
    /**
     * Works on counter text rather than parsed numbers, so "05" and "5" count as different. In
     * each of the nine slots, add is disabled when sent equals available or available is "0", and
     * subtract is disabled when sent is "0". For example, sent "2" with available "2" turns add
     * off and subtract on, while sent "0" with available "3" turns add on and subtract off.
     */
    public void checkTroops( TextView SendU[],TextView DispU[],ImageView addB[],ImageView subB[])
    {
        for(int j=0;j<9;j++)
        {


            if(SendU[j].getText().toString().equals(DispU[j].getText().toString()) || DispU[j].getText().toString().equals("0"))
            {
                addB[j].setEnabled(false);
            }
            else
            {
                addB[j].setEnabled(true);
            }


            if(SendU[j].getText().toString().equals("0"))
            {
                subB[j].setEnabled(false);
            }
            else
            {
                subB[j].setEnabled(true);
            }
        }
    }
}
