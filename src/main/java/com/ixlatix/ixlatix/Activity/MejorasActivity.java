/*
 * Shows the gem store screen: a well (or a faction temple image) that takes a chosen number of
 * gems as tribute, a chest purchase, and a column of six navigation buttons. onCreate sizes views
 * from the screen height, posts a view request to the server, and wires up the slider, the two pay
 * buttons and the navigation. The slider feeds recalculate, which maps its progress onto the range
 * from start to end and stores the result in discrete, the amount the well button sends. end
 * starts at 100 and changes only through setEnd; it both scales the slider and gates the chest
 * purchase.
 */
package com.ixlatix.ixlatix.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.ChestBuyResponseHandler;
import com.ixlatix.ixlatix.Response.MejorasDataResponseHandler;
import com.ixlatix.ixlatix.Response.WellBuyResponseHandler;
import com.loopj.android.http.RequestParams;

public class MejorasActivity extends Activity {
    /**
     * Gem amount currently chosen on the slider; it stays 0 until the slider moves, and the well
     * button refuses to send while it is 0.
     */
    int discrete = 0;
    int start = 0;
    /**
     * Upper end of the slider's gem range; recalculate scales by end - start, and the chest button
     * refuses purchases while it is below 20.
     */
    int end = 100;
    int start_pos = 0;
    int start_position = 0;

    TextView wellTribute;
    /**
     * Last raw slider progress, kept so other code can read it through getProgreso.
     */
    int progreso;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mejoras);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // All sizes below are fractions of this reduced height; for a 734-pixel display, height is
        // 720, giving 120-pixel nav buttons, a 360-pixel well image and a 240-pixel chest image.
        int height = display.getHeight()-14;
        int medida = height/6;
        int medida2 = height/2;
        int medida3 = height/3;

        Typeface normalFont = Typeface.createFromAsset(getAssets(), "fonts/ARESSENCE.ttf");
        // Text size in pixels scales with screen width, e.g. 32 px on a 1280-pixel-wide display,
        // and is applied with COMPLEX_UNIT_PX below so screen density does not rescale it.
        float textSize = (float)(width*0.025);
        System.out.println(width+" - "+height+" = "+medida);

        ImageButton button1 = (ImageButton) findViewById(R.id.imageButton);
        ImageButton button2 = (ImageButton) findViewById(R.id.imageButton2);
        ImageButton button3 = (ImageButton) findViewById(R.id.imageButton3);
        ImageButton button4 = (ImageButton) findViewById(R.id.imageButton4);
        ImageButton button5 = (ImageButton) findViewById(R.id.imageButton5);
        ImageButton button6 = (ImageButton) findViewById(R.id.imageButton6);
        TextView chestStory = (TextView) findViewById(R.id.chestStory);
        TextView wellStory = (TextView) findViewById(R.id.wellStory);
        TextView chestCost = (TextView) findViewById(R.id.chestCost);
        wellTribute = (TextView) findViewById(R.id.wellTribute);
        wellTribute.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        chestStory.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        chestCost.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        wellStory.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        wellTribute.setTypeface(normalFont);
        chestStory.setTypeface(normalFont);
        chestCost.setTypeface(normalFont);
        wellStory.setTypeface(normalFont);
        final Button wellPay = (Button)findViewById(R.id.wellbutton);
        final Button chestPay = (Button)findViewById(R.id.chestbutton);

        button1.getLayoutParams().width=medida;
        button2.getLayoutParams().width=medida;
        button3.getLayoutParams().width=medida;
        button4.getLayoutParams().width=medida;
        button5.getLayoutParams().width=medida;
        button6.getLayoutParams().width=medida;

        button1.getLayoutParams().height=medida;
        button2.getLayoutParams().height=medida;
        button3.getLayoutParams().height=medida;
        button4.getLayoutParams().height=medida;
        button5.getLayoutParams().height=medida;
        button6.getLayoutParams().height=medida;

        ImageView well = (ImageView) findViewById(R.id.well);
        ImageView chest = (ImageView) findViewById(R.id.chest);

        setImageSquare(well,medida2);
        setImageSquare(chest,medida3);

        // The faction accepts either a numeric code or a name; any other value, including the
        // empty default, leaves the well image set by the layout.
        SharedPreferences settings = getSharedPreferences("Config", MODE_PRIVATE);
        String tribu = settings.getString("faction", "");

        if(tribu.equals("1") || tribu.equals("Killer Cats")) {
            well.setImageDrawable(getResources().getDrawable(R.drawable.cattemple));
        }else if(tribu.equals("2") || tribu.equals("Ninjas")){
            well.setImageDrawable(getResources().getDrawable(R.drawable.ninjatemple));
        }

        // Asks the server for the store data; the reply goes to MejorasDataResponseHandler with
        // this activity, while the rest of onCreate continues without waiting for it.
        WebClient cliente = new WebClient();
        RequestParams params = new RequestParams();
        params.put("screen", "gemstore");
        params.put("action", "view");
        cliente.post(params, new MejorasDataResponseHandler(this));

        SeekBar wellTributeSelector = (SeekBar) findViewById(R.id.wellTributeSelector);
        start = 0;
        start_pos = 0;
        // With start_pos and start both 0 this yields 0, so the slider starts at the left and
        // discrete starts at 0, matching it.
        start_position = (start_pos - start)/(end - start)*100;
        discrete = start_pos;
        wellTributeSelector.setProgress(start_position);
        wellTributeSelector.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether by the user or by code, updates progreso and recomputes
                // discrete and the tribute label.
                progreso = progress;
                recalculate(progress);
            }
        });

        chestPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The check runs on the device before any request, so no buy request is sent while
                // end is below 20.
                if(end < 20){
                    Toast.makeText(v.getContext(), "You don´t have\nenough gems", Toast.LENGTH_LONG).show();
                }else{
                    WebClient cliente = new WebClient();
                    RequestParams params = new RequestParams();
                    params.put("screen", "gemstore");
                    params.put("action", "buy");
                    // The button's context is this activity, so the cast hands the buy handler the
                    // running screen.
                    cliente.post(params, new ChestBuyResponseHandler((MejorasActivity)v.getContext()));
                }
            }
        });

        wellPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(discrete == 0){
                    Toast.makeText(v.getContext(), "You must pay gems\nto proceed", Toast.LENGTH_LONG).show();
                }else{
                    WebClient cliente = new WebClient();
                    RequestParams params = new RequestParams();
                    params.put("screen", "gemstore");
                    params.put("action", "temple");
                    // Sends the amount last computed by recalculate, not the raw slider progress.
                    params.put("gems", discrete);
                    cliente.post(params, new WellBuyResponseHandler((MejorasActivity)v.getContext()));
                }
            }
        });

        // Each navigation button starts its target screen and finishes this one, so Back does not
        // return to the store; button2 reopens the store itself, which repeats the data request.
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MapaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MejorasActivity.class);
                startActivity(intent);
                finish();
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ReclutarActivity.class);
                startActivity(intent);
                finish();
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PerfilActivity.class);
                startActivity(intent);
                finish();
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), DefenderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ChatActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Sets both dimensions to the same value so the image fills a medida-by-medida square slot.
     */
    private void setImageSquare(ImageView img,int medida){
        img.getLayoutParams().width=medida;
        img.getLayoutParams().height=medida;
    }

    /**
     * Treats slider progress as a percentage of the range start..end and rounds to a whole gem
     * count; with start 0 and end 50, progress 30 gives 0.3 * 50 = 15. Dividing in float keeps
     * fractional steps such as 0.3 before rounding, then the label shows the result.
     */
    public void recalculate(int progress){
        float temp = progress;
        float dis = end - start;
        discrete = start + Math.round(temp / 100.0f * dis);
        wellTribute.setText(String.valueOf(discrete));
    }

    public int getProgreso(){
        return progreso;
    }

    /**
     * Changes the range recalculate uses; discrete is not recomputed until the slider moves again,
     * while the chest check reads the new value at its next click.
     */
    public void setEnd(int end){
        this.end = end;
    }
}
