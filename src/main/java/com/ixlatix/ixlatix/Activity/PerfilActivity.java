/*
 * Runs the profile screen: it shows the player name saved in preferences, asks the server for
 * resources and units, and lets a perfilResponseHandler built on the content view fill those
 * fields. A Runnable on the main-thread Handler repeats that request every 10 seconds for as long
 * as the handler's state stays on. Every navigation, config, ranking and log-out button, and
 * onDestroy, turn the state off, and the loop notices it at its next tick. The suggestion button
 * posts free text without touching the loop. On destroy the view tree is stripped of drawable
 * callbacks and children.
 */
package com.ixlatix.ixlatix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.SugerenciaResponseHandler;
import com.ixlatix.ixlatix.Response.logoutResponseHandler;
import com.ixlatix.ixlatix.Response.perfilResponseHandler;
import com.loopj.android.http.RequestParams;

public class PerfilActivity extends Activity {

    /**
     * Shared by the click handlers, the refresh loop and onDestroy; its state flag is the only
     * thing the loop checks to decide whether to stop.
     */
    perfilResponseHandler response;
    private WebClient client = null;
    boolean inicio = false;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread; the loop sets it to null once it stops.
     */
    Handler h = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // inicio starts false on each new instance, so the layout is set during the first onCreate
        // of that instance.
        if(!inicio) {
            setContentView(R.layout.activity_perfil);
            inicio = true;
        }
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // unitImg is one sixth of this reduced height: for a 734-pixel display it is 120 px, the
        // small icons below get 120*2/3 = 80 px, and the menu column is 6 px wider at 126 px.
        int height = display.getHeight()-14;
        int unitImg = height/6;

        LinearLayout barOfButtons = (LinearLayout) findViewById(R.id.menuPerfil);
        barOfButtons.getLayoutParams().width=unitImg+6;

        ImageButton button1 = (ImageButton) findViewById(R.id.imageButton);
        ImageButton button2 = (ImageButton) findViewById(R.id.imageButton2);
        ImageButton button3 = (ImageButton) findViewById(R.id.imageButton3);
        ImageButton button4 = (ImageButton) findViewById(R.id.imageButton4);
        ImageButton button5 = (ImageButton) findViewById(R.id.imageButton5);
        ImageButton button6 = (ImageButton) findViewById(R.id.imageButton6);
        ImageButton buttonConfig = (ImageButton) findViewById(R.id.configIcon);
        ImageButton buttonLogOut = (ImageButton) findViewById(R.id.logOutIcon);
        ImageButton buttonRanking = (ImageButton) findViewById(R.id.rankingIcon);

        button1.getLayoutParams().width=unitImg;
        button2.getLayoutParams().width=unitImg;
        button3.getLayoutParams().width=unitImg;
        button4.getLayoutParams().width=unitImg;
        button5.getLayoutParams().width=unitImg;
        button6.getLayoutParams().width=unitImg;
        buttonConfig.getLayoutParams().width=unitImg*2/3;
        buttonLogOut.getLayoutParams().width=unitImg*2/3;
        buttonRanking.getLayoutParams().width=unitImg*2/3;

        button1.getLayoutParams().height=unitImg;
        button2.getLayoutParams().height=unitImg;
        button3.getLayoutParams().height=unitImg;
        button4.getLayoutParams().height=unitImg;
        button5.getLayoutParams().height=unitImg;
        button6.getLayoutParams().height=unitImg;
        buttonConfig.getLayoutParams().height=unitImg*2/3;
        buttonLogOut.getLayoutParams().height=unitImg*2/3;
        buttonRanking.getLayoutParams().height=unitImg*2/3;

        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Switching the state off makes the refresh loop stop at its next tick. response
                // is always assigned by the time any click can run, since it is set later in
                // onCreate.
                response.setState(false);
                Intent intent = new Intent(v.getContext(), MapaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                response.setState(false);
                Intent intent = new Intent(v.getContext(), MejorasActivity.class);
                startActivity(intent);
                finish();
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                response.setState(false);
                Intent intent = new Intent(v.getContext(), ReclutarActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Reopening the profile builds a new instance with its own handler and loop; the old loop
        // still stops, because its own state was turned off first.
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                response.setState(false);
                Intent intent = new Intent(v.getContext(), PerfilActivity.class);
                startActivity(intent);
                finish();
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                response.setState(false);
                Intent intent = new Intent(v.getContext(), DefenderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                response.setState(false);
                Intent intent = new Intent(v.getContext(), ChatActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Log-out stops the refresh loop and posts the request; unlike the other buttons it starts
        // no activity and does not finish this one, and the clicked view is handed to
        // logoutResponseHandler.
        buttonLogOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                response.setState(false);
                RequestParams params = new RequestParams();
                params.put("action", "logOut");
                WebClient.post(params, new logoutResponseHandler(v));
            }
        });

        buttonConfig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                response.setState(false);
                Intent intent = new Intent(v.getContext(), SettingsActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The suggestion button leaves the refresh loop running, since the screen stays open.
        Button buttonSugerencia = (Button)findViewById(R.id.sugerenciaButton);
        buttonSugerencia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText TextSuge = (EditText)findViewById(R.id.sugerenciaInput);
                RequestParams params = new RequestParams();
                params.put("action","sugerencia");
                // The text is sent as typed, even when empty; the field is cleared and the
                // thank-you toast shown right away, without waiting for the server's answer.
                params.put("mensaje", TextSuge.getText().toString());
                WebClient.post(params,new SugerenciaResponseHandler());
                TextSuge.setText("");
                Toast.makeText(v.getContext(), "Thanks!", Toast.LENGTH_SHORT).show();
            }
        });

        buttonRanking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                response.setState(false);
                Intent intent = new Intent(v.getContext(), RankingActivity.class);
                startActivity(intent);
                finish();
            }
        });

        TextView title1 = (TextView)findViewById(R.id.recursosTitulo);
        TextView title2 = (TextView)findViewById(R.id.unidadesTitulo);
        TextView r1num = (TextView)findViewById(R.id.r1num);
        TextView r2num = (TextView)findViewById(R.id.r2num);
        TextView r3num = (TextView)findViewById(R.id.r3num);
        TextView r4num = (TextView)findViewById(R.id.r4num);
        TextView u1num = (TextView)findViewById(R.id.u1num);
        TextView u2num = (TextView)findViewById(R.id.u2num);
        TextView u3num = (TextView)findViewById(R.id.u3num);
        TextView u4num = (TextView)findViewById(R.id.u4num);
        TextView u5num = (TextView)findViewById(R.id.u5num);
        TextView r1 = (TextView)findViewById(R.id.r1);
        TextView r2 = (TextView)findViewById(R.id.r2);
        TextView r3 = (TextView)findViewById(R.id.r3);
        TextView r4 = (TextView)findViewById(R.id.r4);
        TextView u1 = (TextView)findViewById(R.id.u1);
        TextView u2 = (TextView)findViewById(R.id.u2);
        TextView u3 = (TextView)findViewById(R.id.u3);
        TextView u4 = (TextView)findViewById(R.id.u4);
        TextView u5 = (TextView)findViewById(R.id.u5);
        final TextView pj = (TextView)findViewById(R.id.titulo);
        TextView pts = (TextView)findViewById(R.id.puntos);
        TextView rango = (TextView)findViewById(R.id.infoRango);
        LinearLayout UC = (LinearLayout)findViewById(R.id.unidades);
        // Copies the current layout params and adds a left margin of one button width, so the
        // units block is offset by unitImg from its left edge.
        LinearLayout.LayoutParams paramsUC = new LinearLayout.LayoutParams(UC.getLayoutParams());
        paramsUC.setMargins(unitImg,0,0,0);
        UC.setLayoutParams(paramsUC);

        SharedPreferences settings = getSharedPreferences("Config", MODE_PRIVATE);
        String jugador = settings.getString("login", "");
        // With no saved login the title keeps the text given by the layout.
        if(!jugador.equals("")) {
            pj.setText(jugador);
        }

        // params is final so the loop below can reuse the same object on each refresh; putting
        // screen again replaces the entry with the same key and value.
        final RequestParams params = new RequestParams();
        params.put("screen", "recursos");
        // The handler gets the content view so it can fill the resource and unit fields itself. The
        // same instance is reused for every refresh, and its state flag controls the loop.
        response = new perfilResponseHandler(findViewById(android.R.id.content));
        // The first request goes out immediately; the loop's first repeat comes 10 seconds later.
        WebClient.post(params, response);

        Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
        Typeface normalFont = Typeface.createFromAsset(getAssets(), "fonts/ARESSENCE.ttf");
        pj.setTypeface(titleFont);
        r1.setTypeface(normalFont);
        r2.setTypeface(normalFont);
        r3.setTypeface(normalFont);
        r4.setTypeface(normalFont);
        u1.setTypeface(normalFont);
        u2.setTypeface(normalFont);
        u3.setTypeface(normalFont);
        u4.setTypeface(normalFont);
        u5.setTypeface(normalFont);
        r1num.setTypeface(normalFont);
        r2num.setTypeface(normalFont);
        r3num.setTypeface(normalFont);
        r4num.setTypeface(normalFont);
        u1num.setTypeface(normalFont);
        u2num.setTypeface(normalFont);
        u3num.setTypeface(normalFont);
        u4num.setTypeface(normalFont);
        u5num.setTypeface(normalFont);
        rango.setTypeface(normalFont);
        // All text sizes are pixel fractions of the screen width; at 1000 px wide the body is 42
        // px, the player name 60 px, the section titles 50 px and the points 25 px.
        float normalText = (float)(width*0.042);
        float titleText = (float)(width*0.06);
        float titleText2 = (float)(width*0.05);
        float textLilleSize = (float)(width*0.025);
        pts.setTextSize(TypedValue.COMPLEX_UNIT_PX,textLilleSize);
        title1.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleText2);
        title2.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleText2);
        pj.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleText);
        rango.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        r1.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        r2.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        r3.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        r4.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        u1.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        u2.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        u3.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        u4.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        u5.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        r1num.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        r2num.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        r3num.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        r4num.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        u1num.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        u2num.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        u3num.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        u4num.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        u5num.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);
        rango.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalText);

        // Refresh the resources every 10 seconds until the handler's state is switched off
        Runnable run = new Runnable() {
            private long time = 10000;

            @Override
            public void run() {
                // Prints a marker on each tick, so the loop's activity shows in the log.
                System.out.println("BUCLE PERFIL");
                // Once the state is off, the loop cancels any queued copy of itself and drops h.
                // The buttons above and onDestroy switch the state off; response stays, as the
                // buttons still use it after log-out.
                if(!response.getState()){
                    h.removeCallbacks(this);
                    h = null;
                }else {
                    time += 10000;
                    // While the state is on, each tick posts one request and schedules exactly one
                    // successor, so at most one tick is pending at a time.
                    params.put("screen", "recursos");
                    WebClient.post(params, response);
                    h.postDelayed(this, 10000);
                }
            }
        };
        // The first tick runs 10 seconds after onCreate, and each live tick schedules the next 10
        // seconds later.
        h.postDelayed(run, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by Back or any other way stops the refresh loop at its next tick.
        response.setState(false);
        // Clears background callbacks and removes every child view under the perfil root so the
        // destroyed activity's view tree lets go of its drawables; System.gc then only asks the
        // runtime for a collection.
        unbindDrawables(findViewById(R.id.perfil));
        System.gc();
    }

    /**
     * Walks the tree depth first: it clears the background's callback, recurses into each child,
     * and only then removes the children. AdapterView subclasses are neither recursed into nor
     * emptied, because AdapterView does not support removeAllViews and throws if it is called. A
     * null view would throw at the first getBackground call.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
