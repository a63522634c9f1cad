/*
 * Runs a tap-through tutorial as a series of full-screen background images chosen by the faction
 * stored in the "Config" preferences. onCreate reads the faction and login name, styles the title
 * and shows the first page. Each tap on the content layout calls nextPage, which advances the
 * shared page counter and swaps the background. After the thirteenth image, the next tap opens
 * PerfilActivity and closes the tutorial.
 */
package com.ixlatix.ixlatix.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatix.ixlatix.R;

public class TutorialActivity extends Activity {

    /**
     * Read once in onCreate and compared on every nextPage call, so it must be assigned before the
     * first call.
     */
    String faction;
    /**
     * Layout whose background shows the current page and whose taps advance it.
     */
    RelativeLayout fondo;
    TextView title;
    /**
     * Number of the page on screen: 0 before the first nextPage call, 1 to 13 while images show,
     * and 14 once the tutorial ends.
     */
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tutorial);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        // Both reads default to "", so a missing faction selects the ninja series and a missing
        // login leaves the title blank.
        final SharedPreferences settings = getSharedPreferences("Config", Context.MODE_PRIVATE);

        faction = settings.getString("faction", "");
        String name = settings.getString("login", "");
        fondo = (RelativeLayout) findViewById(R.id.tutorialContent);
        title = (TextView) findViewById(R.id.tutorialTitulo);
        // Starts at 0 because nextPage increments before choosing, so the call below shows page 1.
        page = 0;

        Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
        title.setTypeface(fontTitle);

        // Title size is 6% of the display width in pixels, e.g. 1080 gives 64.8 px.
        float titleTextSize = (float) (width * 0.06);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // The title shows the stored login name.
        title.setText(name);
        // Called only after fondo, title and faction are assigned, since nextPage uses all three.
        nextPage();

        // A tap anywhere on the layout moves one page forward; there is no way to step back.
        fondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
    }


    /**
     * Opens the profile screen and finishes this one, so Back from the profile does not return to
     * the tutorial.
     */
    private void finishTutorial() {
        Intent intent = new Intent(this, PerfilActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * setBackground exists from API level 16 (Jelly Bean); the annotation tells lint this method
     * targets that level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void nextPage() {
        // The counter is incremented first, so both switches see the new value. For example, page
        // 13 becomes 14, which falls to default and ends the tutorial.
        page++;
        // Faction "1" or "Killer Cats" gets the cat images, and every other value gets the ninja
        // images. Both series have 13 pages, and page 13 is the shared finish image.
        if (faction.equals("1") || faction.equals("Killer Cats")) {
            switch (page) {
                case 1:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_01_profile));
                    break;
                case 2:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_02_recruit));
                    break;
                case 3:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_03_recruit));
                    break;
                case 4:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_04_map_1));
                    break;
                case 5:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_05_map_2));
                    break;
                case 6:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_06_map3));
                    break;
                case 7:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_07_map3));
                    break;
                case 8:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_08_army));
                    break;
                case 9:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_09_army_sel));
                    break;
                case 10:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_10_profile));
                    break;
                case 11:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_11_history));
                    break;
                case 12:
                    fondo.setBackground(getResources().getDrawable(R.drawable.cat_12_incoming));
                    break;
                case 13:
                    fondo.setBackground(getResources().getDrawable(R.drawable.finished_tutorial));
                    break;

                // Reached at page 14: no image is set and the profile screen opens instead.
                default:
                    finishTutorial();
                    break;
            }
        } else {
            // Ninja series, with the same page numbering and the same ending as the cat series.
            switch (page) {
                case 1:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_01_profile));
                    break;
                case 2:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_02_recruit));
                    break;
                case 3:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_03_recruit));
                    break;
                case 4:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_04_mapa_1));
                    break;
                case 5:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_05_mapa_2));
                    break;
                case 6:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_06_mapa_3));
                    break;
                case 7:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_07_mapa_4));
                    break;
                case 8:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_08_army));
                    break;
                case 9:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_09_army));
                    break;
                case 10:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_10_profile2));
                    break;
                case 11:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_11_historial));
                    break;
                case 12:
                    fondo.setBackground(getResources().getDrawable(R.drawable.ninja_12_defend));
                    break;
                case 13:
                    fondo.setBackground(getResources().getDrawable(R.drawable.finished_tutorial));
                    break;

                default:
                    finishTutorial();
                    break;
            }

        }
        // Runs after either series switch, including the call that ends the tutorial, where page
        // 14 hides the title.
        switch (page) {
            case 1:
            case 10:
                // The name is visible only on pages 1 and 10 and hidden on every other page.
                title.setVisibility(View.VISIBLE);
                break;
            default:
                title.setVisibility(View.INVISIBLE);
                break;

        }
    }
}
