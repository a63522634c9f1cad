/*
 * Shows an update screen: the description and link strings passed as intent extras fill two text
 * views, all three text sizes are set in pixels as fixed fractions of the display width, two asset
 * fonts are applied, and the link view is made to respond to taps on links.
 */
package com.ixlatix.ixlatix.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlatix.ixlatix.R;

public class ActualizarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_actualizar);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        Bundle extras = getIntent().getExtras();
        String descripcion = extras.getString("descripcion");
        String link = extras.getString("link");

        TextView title = (TextView) this.findViewById(R.id.upgradeTitle);
        TextView description = (TextView) this.findViewById(R.id.upgradeDescription);
        TextView urllink = (TextView) this.findViewById(R.id.upgradeLink);

        description.setText(descripcion);
        urllink.setText(link);

        // Sizes scale with the screen width in pixels, so on a 1080-pixel-wide display the title
        // is 0.06*1080 = 64.8 px, the description 37.8 px and the link 45.36 px.
        float devSmallLetter = (float) (0.042*width);
        float devBigLetter = (float) (0.06*width);
        float devDescriptionLetter = (float) (0.035*width);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, devBigLetter);
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, devDescriptionLetter);
        urllink.setTextSize(TypedValue.COMPLEX_UNIT_PX, devSmallLetter);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
        Typeface fontbody = Typeface.createFromAsset(getAssets(), "fonts/ARESSENCE.ttf");
        title.setTypeface(font);
        description.setTypeface(fontbody);
        urllink.setTypeface(fontbody);

        // Without a movement method, link spans in the text are drawn but tapping them does
        // nothing.
        urllink.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
