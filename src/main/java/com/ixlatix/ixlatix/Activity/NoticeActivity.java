/*
 * Displays a notice whose title and body arrive as the intent extras noticeTitle and noticeText,
 * fullscreen with custom fonts and width-based text sizes; its close button opens the profile
 * screen and finishes this one.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlatix.ixlatix.R;

public class NoticeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, since requesting window features
        // after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_notice);

        ImageButton close = (ImageButton)findViewById(R.id.noticeClose);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PerfilActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The starting intent must carry extras; a key that is absent yields null, which setText
        // shows as empty text.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("noticeTitle");
        String text = extras.getString("noticeText");

        TextView noticeTitle = (TextView)findViewById(R.id.noticeTitle);
        TextView noticeText = (TextView)findViewById(R.id.noticeText);
        noticeTitle.setText(title);
        noticeText.setText(text);

        Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
        Typeface normalFont = Typeface.createFromAsset(getAssets(), "fonts/ARESSENCE.ttf");
        noticeTitle.setTypeface(titleFont);
        noticeText.setTypeface(normalFont);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Sizes are in pixels derived from screen width: on a 1000-pixel-wide display the body is
        // 42 px and the title 60 px.
        float textSize = (float)(width*0.042);
        float titleText = (float)(width*0.06);
        noticeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleText);
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }
}
