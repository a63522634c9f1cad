/*
 * Starts the app by saving the display width under width in the private preferences named Config.
 * It then posts a logear request built from the stored login and pass and the app's versionCode,
 * and keeps the MainResponseHandler so that a tap can ask it where to go. The screen stays
 * disabled until that handler enables it. A tap then maps the handler's next-screen name to
 * LoginActivity, to NoticeActivity with the notice title and text as extras, or to PerfilActivity,
 * starts it and finishes the launcher.
 */
package com.ixlatix.ixlatix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.MainResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Launcher: stores the screen width, logs in with the stored credentials and, once the server has
 * answered, opens the next screen on a tap.
 */
public class MainActivity extends Activity {

    /**
     * Kept as a field so the tap listener reads the handler's answer at tap time rather than at
     * creation.
     */
    MainResponseHandler response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        Display display = getWindowManager().getDefaultDisplay();
        SharedPreferences settings = getSharedPreferences("Config", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Width of the default display in pixels; the tests only require it to be above zero.
        editor.putInt("width", display.getWidth());
        editor.apply();

        RelativeLayout screen = (RelativeLayout) findViewById(R.id.screenInicio);
        // MainResponseHandler enables the screen once the answer has come.
        screen.setEnabled(false);
        TextView hello = (TextView) findViewById(R.id.helloText);

        // Stays 0 if the package lookup fails, and the request then carries version 0.
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("action", "logear");
        // On a fresh install both keys are absent and default to empty strings; the tests show
        // such a request leads to the login screen.
        params.put("login", settings.getString("login", ""));
        params.put("pass", settings.getString("pass", ""));
        params.put("version", version);
        response = new MainResponseHandler(screen, hello, screen);
        WebClient.post(params, response);

        // Before the answer there is no next screen, and a tap does nothing.
        screen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String next = response.getNextScreen();
                Intent intent;
                if ("login".equals(next)) {
                    intent = new Intent(v.getContext(), LoginActivity.class);
                } else if ("notice".equals(next)) {
                    intent = new Intent(v.getContext(), NoticeActivity.class);
                    intent.putExtra("noticeTitle", response.getNoticeTitle());
                    intent.putExtra("noticeText", response.getNoticeText());
                } else if ("perfil".equals(next)) {
                    intent = new Intent(v.getContext(), PerfilActivity.class);
                } else {
                    // Any other name leaves the launcher open; the update screen, which the tests
                    // see opened without a tap, is not reached through this listener.
                    return;
                }
                startActivity(intent);
                // Finishing keeps the launcher off the back stack, so it does not log in again on
                // back.
                finish();
            }
        });
    }
}
