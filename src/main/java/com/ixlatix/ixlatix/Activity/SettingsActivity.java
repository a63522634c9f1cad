/*
 * Builds a full-screen settings screen whose only action is a password change, and a bar of six
 * navigation buttons. onCreate inflates the layout and calls setMenu to size and wire the bar. It
 * then attaches the change-password click handler and applies two asset fonts with text sizes
 * scaled from the display width. A click on change posts the three password fields through
 * WebClient with a ChangePassResponseHandler. Each bar button opens another activity and finishes
 * this one.
 */
package com.ixlatix.ixlatix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.ChangePassResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Holds no fields; every view is looked up by id where it is needed.
 */
public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView comes after the no-title feature and fullscreen flags above, because
        // Android rejects requestWindowFeature once content has been set.
        setContentView(R.layout.activity_settings);

        // setMenu must run after setContentView because it looks up the bar buttons in the
        // inflated layout.
        setMenu();

        // Kept in a local so it can also get its font and size below, along with the other views.
        final Button change = (Button) findViewById(R.id.changePass);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read at click time, so the request carries whatever is typed when
                // the button is pressed. No check is made here that the new passwords match or are
                // non-empty; all three go out as typed.
                EditText pass = (EditText) findViewById(R.id.settingsPassNow);
                EditText passNew = (EditText) findViewById(R.id.settingsPass);
                EditText passNew2 = (EditText) findViewById(R.id.settingsPass2);
                RequestParams params = new RequestParams();
                // screen and action select the server operation, while pass, newPass and newPass2
                // carry the current password and the new one twice.
                params.put("screen", "settings");
                params.put("action", "changePassword");
                params.put("pass", pass.getText().toString());
                params.put("newPass", passNew.getText().toString());
                params.put("newPass2", passNew2.getText().toString());
                // The handler gets the clicked view and the new password as it read at click time.
                // The post is asynchronous, so onClick returns before any response arrives.
                WebClient.post(params, new ChangePassResponseHandler(view, passNew.getText().toString()));
            }
        });

        // The same ids the click handler looks up, so these are the same views it reads from.
        TextView title = (TextView) findViewById(R.id.settingsTittle);
        TextView passText = (TextView) findViewById(R.id.settingsTextPass);
        TextView pass2Text = (TextView) findViewById(R.id.settingsTextPass2);
        TextView passNow = (TextView) findViewById(R.id.settingsOldPass);
        EditText inputPass = (EditText) findViewById(R.id.settingsPassNow);
        EditText inputNewPass = (EditText) findViewById(R.id.settingsPass);
        EditText inputNewPass2 = (EditText) findViewById(R.id.settingsPass2);

        // The title gets the first font; every label, input and the button share the second.
        Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
        Typeface fontNormal = Typeface.createFromAsset(getAssets(), "fonts/ARESSENCE.ttf");
        title.setTypeface(fontTitle);
        passText.setTypeface(fontNormal);
        pass2Text.setTypeface(fontNormal);
        passNow.setTypeface(fontNormal);
        inputPass.setTypeface(fontNormal);
        inputNewPass.setTypeface(fontNormal);
        inputNewPass2.setTypeface(fontNormal);
        change.setTypeface(fontNormal);

        Display display = getWindowManager().getDefaultDisplay();
        // getWidth gives the display width in pixels, and the sizes below are applied as raw px,
        // so text scales with screen width rather than density.
        int width = display.getWidth();
        // Example: a 1080-pixel-wide display gives 1080 × 0.042 = 45.36 px for normal text and
        // 1080 × 0.06 = 64.8 px for the title.
        float normalTextSize = (float) (width * 0.042);
        float titleTextSize = (float) (width * 0.06);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        passText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        pass2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        passNow.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        inputPass.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        inputNewPass.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        inputNewPass2.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        change.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

    }

    /**
     * Sizes the six bar buttons as equal squares derived from the display height and gives each a
     * navigation target.
     */
    private void setMenu(){
        Display display = getWindowManager().getDefaultDisplay();
        /*Set menu*/
        int width = display.getWidth();
        // The 14 pixels are taken off before the height is split into six, and integer division
        // drops the remainder. For example, a height of 1920 gives 1906 / 6 = 317 px per side.
        int height = display.getHeight() - 14;
        int medida = height / 6;
        // Prints width, adjusted height and button side to standard output.
        System.out.println(width + " - " + height + " = " + medida);
        ImageButton barButton1 = (ImageButton) findViewById(R.id.imageButton);
        ImageButton barButton2 = (ImageButton) findViewById(R.id.imageButton2);
        ImageButton barButton3 = (ImageButton) findViewById(R.id.imageButton3);
        ImageButton barButton4 = (ImageButton) findViewById(R.id.imageButton4);
        ImageButton barButton5 = (ImageButton) findViewById(R.id.imageButton5);
        ImageButton barButton6 = (ImageButton) findViewById(R.id.imageButton6);
        // The params are changed in onCreate before the first layout pass, so the new sizes take
        // effect when the buttons are first measured.
        barButton1.getLayoutParams().width = medida;
        barButton2.getLayoutParams().width = medida;
        barButton3.getLayoutParams().width = medida;
        barButton4.getLayoutParams().width = medida;
        barButton5.getLayoutParams().width = medida;

        barButton6.getLayoutParams().width = medida;
        // Height is set to the same value as width, so every button is a medida × medida square.
        barButton1.getLayoutParams().height = medida;
        barButton2.getLayoutParams().height = medida;
        barButton3.getLayoutParams().height = medida;
        barButton4.getLayoutParams().height = medida;
        barButton5.getLayoutParams().height = medida;

        barButton6.getLayoutParams().height = medida;
        barButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler starts its target activity and then calls finish, so Back from the
                // new screen does not return here. The six listeners differ only in the target
                // class.
                Intent intent = new Intent(view.getContext(), MapaActivity.class);
                startActivity(intent);
                finish();
            }
        });
        barButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), MejorasActivity.class);
                startActivity(intent);
                finish();
            }
        });
        barButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ReclutarActivity.class);
                startActivity(intent);
                finish();
            }
        });
        barButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), PerfilActivity.class);
                startActivity(intent);
                finish();
            }
        });
        barButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), DefenderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        barButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ChatActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
}
