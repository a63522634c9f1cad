/*
 * Lets the player pick how many of each troop type to commit to a battle, then sends that choice
 * to the server. onCreate reads the stored faction name and maps it to a numeric code, takes the
 * target id and the action from the intent, and sizes the nine unit rows. It then posts a request
 * whose response goes to a troops handler together with the content view. Each row's plus and
 * minus taps change its send count through chooseTroop, which calls checkTroops to enable or
 * disable the row buttons from the send and available counts. The defend button posts the first
 * five send counts for either the defender or the atacar action, then shows an interstitial ad if
 * one is ready; goToNextActivity runs either directly or from the ad delegate once the ad is
 * hidden.
 */
package com.ixlatix.ixlatix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.AttackerResponseHandler;
import com.ixlatix.ixlatix.Response.DefenderResponseHandler;
import com.ixlatix.ixlatix.Response.TroopsResponseHandler;
import com.loopj.android.http.RequestParams;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

public class ArmySelectorActivity extends Activity {

    /**
     * Target id from the intent extra "id"; it is sent as the battle parameter for the defender
     * action and as destino for the atacar action.
     */
    String ID = "";
    /**
     * Holds the stored faction name until onCreate replaces "Ninjas" with "2" and "Killer Cats"
     * with "1"; any other name stays as stored and later matches neither unit mapping.
     */
    String faction;
    /**
     * Either "defender" or "atacar" chooses which request the defend button sends; any other value
     * sends nothing but still goes on to the ad or the next screen.
     */
    String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_army_selector);

        // Ads are cached here so that isReadyToShowAd can succeed by the time the defend button is
        // tapped; the delegate set here is what continues navigation after an ad closes.
        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
        AdBuddiz.cacheAds(this);
        AdBuddiz.setDelegate(new Delegate());

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Six image rows share the screen height minus a 14-pixel margin; with a 1920-pixel
        // height, (1920-14)/6 = 317 by integer division, and the plus and minus buttons later get
        // 317/3 = 105.
        int imagesquare = (height-14)/6;

        SharedPreferences settings = getSharedPreferences("Config", MODE_PRIVATE);
        faction = settings.getString("faction", "");

        if(faction.equals("Ninjas")){
            faction = Integer.toString(2);
        } else if(faction.equals("Killer Cats")){
            faction = Integer.toString(1);
        }

        Bundle extras = getIntent().getExtras();
        ID = extras.getString("id");
        action = extras.getString("action");

        Button bDefend = (Button) this.findViewById(R.id.defend);
        Button bAll = (Button) this.findViewById(R.id.all);
        ImageButton iBBack = (ImageButton) this.findViewById(R.id.back);
        TextView title = (TextView) this.findViewById(R.id.ArmyTitulo);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
        Typeface fontbody = Typeface.createFromAsset(getAssets(), "fonts/ARESSENCE.ttf");
        title.setTypeface(font);
        bDefend.setTypeface(fontbody);

        // Sizes are fractions of the width in pixels: at 1080 pixels the title is 64.8 px and the
        // button and counts are 43.2 px.
        float devBigLetter = (float) (0.06*width);
        float devSmallLetter = (float) (0.04*width);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, devBigLetter);
        bDefend.setTextSize(TypedValue.COMPLEX_UNIT_PX, devSmallLetter);

        // Integer division runs before the multiply, so a 1085-pixel width gives 108*8 = 864
        // pixels, about four fifths of the screen.
        bDefend.getLayoutParams().width = (width/10)*8;

        for(int i=0; i<9; i++){
            setImageSquare(getImgU(i), imagesquare);
            getDispU(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, devSmallLetter);
            getSendU(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, devSmallLetter);
            setImageSquare(getAddB(i), imagesquare/3);
            setImageSquare(getSubB(i), imagesquare/3);
            // Every plus and minus button starts disabled; only checkTroops turns them on, based
            // on the counts shown.
            getAddB(i).setEnabled(false);
            getSubB(i).setEnabled(false);
        }

        // The troops handler gets the content view, whose context is this activity, and the numeric
        // faction code.
        View v = findViewById(android.R.id.content);
        RequestParams params = new RequestParams();
        params.put("screen", "battle");
        WebClient.post(params, new TroopsResponseHandler(v, faction, "defend"));

        // Back returns to the map screen and finishes this activity so it is not left on the back
        // stack.
        iBBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(v.getContext(), MapaActivity.class);
                ArmySelectorActivity.this.startActivity(myIntent);
                ArmySelectorActivity.this.finish();
            }
        });

        // The eighteen listeners below differ only in row index and sign: row n's plus calls
        // chooseTroop(n, "+") and its minus calls chooseTroop(n, "-").
        getAddB(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(0,"+");

            }
        });

        getSubB(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(0, "-");
            }
        });

        getAddB(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(1, "+");
            }
        });

        getSubB(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(1, "-");
            }
        });

        getAddB(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(2, "+");
            }
        });

        getSubB(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(2, "-");
            }
        });

        getAddB(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(3, "+");
            }
        });

        getSubB(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(3, "-");
            }
        });

        getAddB(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(4, "+");
            }
        });

        getSubB(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(4, "-");
            }
        });

        getAddB(5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(5, "+");
            }
        });

        getSubB(5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(5, "-");
            }
        });

        getAddB(6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(6, "+");
            }
        });

        getSubB(6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(6, "-");
            }
        });

        getAddB(7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(7, "+");
            }
        });

        getSubB(7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(7, "-");
            }
        });

        getAddB(8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(8, "+");
            }
        });

        getSubB(8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseTroop(8, "-");
            }
        });

        // Copies each row's available count into its send count, so every row is committed in
        // full.
        bAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for(int i=0; i<9; i++){
                    String tropas = getDispU(i).getText().toString();
                    getSendU(i).setText(tropas);

                    checkTroops();
                }
            }
        });


        // Sends the selection only when at least one of the first five send counts is not "0";
        // rows six to nine are neither checked nor sent.
        bDefend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String u1 = getSendU(0).getText().toString();
                String u2 = getSendU(1).getText().toString();
                String u3 = getSendU(2).getText().toString();
                String u4 = getSendU(3).getText().toString();
                String u5 = getSendU(4).getText().toString();

                if(u1.equals("0") && u2.equals("0") && u3.equals("0") && u4.equals("0") && u5.equals("0")){
                    Toast.makeText(v.getContext(), "you haven't selected any troops", Toast.LENGTH_LONG).show();
                } else{

                    // Both branches send the same five counts under faction-specific parameter
                    // names and differ only in the screen, action and id key.
                    if(action.equals("defender")){

                        RequestParams rparams = new RequestParams();
                        rparams.put("screen", "defender");
                        rparams.put("action", "select");
                        rparams.put("battle", ID);

                        // Row order maps to server unit names per faction: for code 1, rows one to
                        // five become u1, u2, u5, u8 and u9; for code 2 they become u3, u4, u6, u7
                        // and u10. A faction that is neither code adds no unit parameters at all.
                        if(faction.equals(Integer.toString(1))){
                            rparams.put("u1",u1);
                            rparams.put("u2",u2);
                            rparams.put("u5",u3);
                            rparams.put("u8",u4);
                            rparams.put("u9",u5);
                        }else if(faction.equals(Integer.toString(2))){
                            rparams.put("u3",u1);
                            rparams.put("u4",u2);
                            rparams.put("u6",u3);
                            rparams.put("u7",u4);
                            rparams.put("u10",u5);
                        }

                        // The handler receives the tapped view, whose context is this activity.
                        WebClient.post(rparams, new DefenderResponseHandler(v));
                    } else if(action.equals("atacar")){

                        RequestParams rparams = new RequestParams();
                        rparams.put("screen", "mapa");
                        rparams.put("action", "atacar");
                        rparams.put("destino", ID);

                        if(faction.equals(Integer.toString(1))){
                            rparams.put("u1",u1);
                            rparams.put("u2",u2);
                            rparams.put("u5",u3);
                            rparams.put("u8",u4);
                            rparams.put("u9",u5);
                        }else if(faction.equals(Integer.toString(2))){
                            rparams.put("u3",u1);
                            rparams.put("u4",u2);
                            rparams.put("u6",u3);
                            rparams.put("u7",u4);
                            rparams.put("u10",u5);
                        }

                        WebClient.post(rparams, new AttackerResponseHandler(v));
                    }

                    // If an ad is ready it is shown and navigation waits for the delegate's
                    // didHideAd; otherwise the next screen opens at once. This runs whether or not
                    // a request was posted above.
                    if(AdBuddiz.isReadyToShowAd((Activity) v.getContext())){
                        AdBuddiz.showAd((Activity)v.getContext());
                    } else{

                        goToNextActivity();
                    }
                }

            }
        });
    }
    /**
     * Ad callbacks; only didHideAd acts, and it is the path to the next screen whenever an ad was
     * shown.
     */
    class Delegate implements AdBuddizDelegate {

        @Override
        public void didCacheAd() {
        }

        @Override
        public void didShowAd() {

        }

        @Override
        public void didFailToShowAd(AdBuddizError adBuddizError) {

        }

        @Override
        public void didClick() {

        }

        @Override
        public void didHideAd() {

            goToNextActivity();
        }

    }

    /**
     * Recomputes every row's button states from its text: plus is enabled while the send count
     * differs from the available count and the available count is not "0", and minus is enabled
     * whenever the send count is not "0". For example, available "5" with send "5" disables plus,
     * and send "0" disables minus. Counts are compared as strings, not numbers.
     */
    public void checkTroops(){
        for(int j=0; j < 9; j++){
            TextView send = getSendU(j);
            TextView tropastotal = getDispU(j);

            String sendtotal = send.getText().toString();
            String troopstotal = tropastotal.getText().toString();

            if(!sendtotal.equals(troopstotal) && !tropastotal.getText().toString().equals("0")) {
                getAddB(j).setEnabled(true);
            } else{
                getAddB(j).setEnabled(false);
            }

            if(send.getText().toString().equals("0")){
                getSubB(j).setEnabled(false);
            } else{
                getSubB(j).setEnabled(true);
            }
        }
    }

    /**
     * Adds or subtracts one from the row's send count and then refreshes button states; those
     * states are what keep taps from pushing the count past the available total or below zero. Any
     * action other than "+" or "-" leaves the count unchanged but still refreshes. Example: send
     * "3" with "+" becomes "4", and if available is "4", plus is then disabled.
     */
    public void chooseTroop(int soldier, String action){
        TextView sendu = getSendU(soldier);
        // The send text must parse as an integer, or parseInt throws NumberFormatException.
        int sendw = Integer.parseInt(sendu.getText().toString());


        if(action.equals("+")){
            sendw++;
        } else if(action.equals("-")){
            sendw--;
        }

        sendu.setText(Integer.toString(sendw));

        checkTroops();
    }

    /**
     * Always opens the defender screen, whichever action was chosen, and finishes this one.
     */
    public void goToNextActivity(){

        Intent myIntent = new Intent(this, DefenderActivity.class);
        startActivity(myIntent);
        finish();

    }

    /**
     * Maps a row index 0 to 8 onto the sendunit1 to sendunit9 views; any other index, negative or
     * above 8, falls through to sendunit9. The four lookups below follow the same pattern.
     */
    private TextView getSendU(int count){

        return (count==0)? (TextView)findViewById(R.id.sendunit1) :
                (count==1)? (TextView)findViewById(R.id.sendunit2) :
                        (count==2)? (TextView)findViewById(R.id.sendunit3) :
                                (count==3)? (TextView)findViewById(R.id.sendunit4) :
                                        (count==4)? (TextView)findViewById(R.id.sendunit5) :
                                                (count==5)? (TextView)findViewById(R.id.sendunit6) :
                                                        (count==6)? (TextView)findViewById(R.id.sendunit7) :
                                                                (count==7)? (TextView)findViewById(R.id.sendunit8) :
                                                                        (count==8)? (TextView)findViewById(R.id.sendunit9) :
                                                                                (TextView)findViewById(R.id.sendunit9);
    }

    /**
     * Available counts per row, avaunit1 to avaunit9.
     */
    private TextView getDispU(int count){

        return (count==0)? (TextView)findViewById(R.id.avaunit1) :
                (count==1)? (TextView)findViewById(R.id.avaunit2) :
                        (count==2)? (TextView)findViewById(R.id.avaunit3) :
                                (count==3)? (TextView)findViewById(R.id.avaunit4) :
                                        (count==4)? (TextView)findViewById(R.id.avaunit5) :
                                                (count==5)? (TextView)findViewById(R.id.avaunit6) :
                                                        (count==6)? (TextView)findViewById(R.id.avaunit7) :
                                                                (count==7)? (TextView)findViewById(R.id.avaunit8) :
                                                                        (count==8)? (TextView)findViewById(R.id.avaunit9) :
                                                                                (TextView)findViewById(R.id.avaunit9);
    }

    /**
     * Plus buttons per row, addunit1 to addunit9.
     */
    private ImageView getAddB(int count){

        return (count==0)? (ImageView)findViewById(R.id.addunit1) :
                (count==1)? (ImageView)findViewById(R.id.addunit2) :
                        (count==2)? (ImageView)findViewById(R.id.addunit3) :
                                (count==3)? (ImageView)findViewById(R.id.addunit4) :
                                        (count==4)? (ImageView)findViewById(R.id.addunit5) :
                                                (count==5)? (ImageView)findViewById(R.id.addunit6) :
                                                        (count==6)? (ImageView)findViewById(R.id.addunit7) :
                                                                (count==7)? (ImageView)findViewById(R.id.addunit8) :
                                                                        (count==8)? (ImageView)findViewById(R.id.addunit9) :
                                                                                (ImageView)findViewById(R.id.addunit9);
    }

    /**
     * Minus buttons per row, subunit1 to subunit9.
     */
    private ImageView getSubB(int count){

        return (count==0)? (ImageView)findViewById(R.id.subunit1) :
                (count==1)? (ImageView)findViewById(R.id.subunit2) :
                        (count==2)? (ImageView)findViewById(R.id.subunit3) :
                                (count==3)? (ImageView)findViewById(R.id.subunit4) :
                                        (count==4)? (ImageView)findViewById(R.id.subunit5) :
                                                (count==5)? (ImageView)findViewById(R.id.subunit6) :
                                                        (count==6)? (ImageView)findViewById(R.id.subunit7) :
                                                                (count==7)? (ImageView)findViewById(R.id.subunit8) :
                                                                        (count==8)? (ImageView)findViewById(R.id.subunit9) :
                                                                                (ImageView)findViewById(R.id.subunit9);
    }

    /**
     * Unit images per row, army1 to army9.
     */
    private ImageView getImgU(int count){

        return (count==0)? (ImageView)findViewById(R.id.army1) :
                (count==1)? (ImageView)findViewById(R.id.army2) :
                        (count==2)? (ImageView)findViewById(R.id.army3) :
                                (count==3)? (ImageView)findViewById(R.id.army4) :
                                        (count==4)? (ImageView)findViewById(R.id.army5) :
                                                (count==5)? (ImageView)findViewById(R.id.army6) :
                                                        (count==6)? (ImageView)findViewById(R.id.army7) :
                                                                (count==7)? (ImageView)findViewById(R.id.army8) :
                                                                        (count==8)? (ImageView)findViewById(R.id.army9) :
                                                                                (ImageView)findViewById(R.id.army9);
    }

    /**
     * Writes width and height into the view's existing layout params; because this runs in
     * onCreate, before the first layout, the new size is picked up without a separate layout
     * request.
     */
    private void setImageSquare(ImageView image, int square){

        image.getLayoutParams().width = square;
        image.getLayoutParams().height = square;
    }

}
