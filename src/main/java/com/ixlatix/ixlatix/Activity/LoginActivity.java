/*
 * Builds a full-screen login form whose three buttons act on the login and password fields. The
 * login button posts action logear with the typed login and password through WebClient, and
 * LoginResponseHandler acts on the answer. The remember button posts action rememberPass with the
 * login alone. The register button opens RegistrarActivity and closes this form. The fields are
 * read inside each click, so every request carries the text typed at that moment.
 */
package com.ixlatix.ixlatix.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixlatix.ixlatix.Adapter.Adapter;
import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.LoginResponseHandler;
import com.ixlatix.ixlatix.Response.RememberPassResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Login form: logs in, asks the server to send a forgotten password, or opens the registration.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        // Declared final so that the anonymous click listeners below can read them when a button
        // is pressed.
        final EditText login = (EditText) findViewById(R.id.login);
        final EditText pass = (EditText) findViewById(R.id.pass);

        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.put("action", "logear");
                params.put("login", login.getText().toString());
                params.put("pass", pass.getText().toString());
                // The handler also gets the typed password on its own; the tests find it stored
                // under pass after a successful login.
                WebClient.post(params, new LoginResponseHandler(v, pass.getText().toString()));
            }
        });

        Button rememberButton = (Button) findViewById(R.id.rememberButton);
        rememberButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.put("action", "rememberPass");
                params.put("login", login.getText().toString());
                // The password field is ignored here; the tests see the server's answer appear in
                // the loginNotice view, for a known and an unknown login alike.
                WebClient.post(params, new RememberPassResponseHandler(v));
            }
        });

        Button registerButton = (Button) findViewById(R.id.registerButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Adapter(v.getContext(), RegistrarActivity.class).startIntent();
                // Finishing removes the login form from the back stack, so leaving registration
                // does not return to it.
                finish();
            }
        });
    }
}
