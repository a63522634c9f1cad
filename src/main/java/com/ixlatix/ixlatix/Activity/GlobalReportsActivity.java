/*
 * Shows the world-wide report history in a non-clickable list under a title, with the six-button
 * bottom bar. onCreate sizes the bar buttons from the display height. It sends one request with
 * screen "mapa" and action "worldHistory" and passes this activity to a
 * GlobalReportsResponseHandler, which receives the reply. Each bar button opens its screen and
 * finishes this one, so the history screen does not stay on the back stack.
 */
package com.ixlatix.ixlatix.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.GlobalReportsResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 
 *	Clase principal que controla l'activitat d'Historial global. Mostra en una llista els informes globals del sistema.
 */
public class GlobalReportsActivity extends Activity {
	
	/** Variable que conté la llista d'informes globals del sistema. */
	ListView reports;
	/** Variable amb el títol de la pantalla. */
	TextView title;
	

	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView adds the layout, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_global_reports);

		title = (TextView) this.findViewById(R.id.GlobalTitle);
		this.reports = (ListView) this.findViewById(R.id.globalList);
		// The list is for display only, so taps on rows do nothing.
		reports.setClickable(false);
		
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight() - 14;
		// Bar buttons are squares one sixth of the display height less 14 px. For example, a
		// height of 1294 gives (1294 − 14) / 6 = 213 px.
		int medida = height/ 6;
		System.out.println(width + " - " + height + " = " + medida);
		ImageButton barButton1 = (ImageButton) findViewById(R.id.imageButton);
		ImageButton barButton2 = (ImageButton) findViewById(R.id.imageButton2);
		ImageButton barButton3 = (ImageButton) findViewById(R.id.imageButton3);
		ImageButton barButton4 = (ImageButton) findViewById(R.id.imageButton4);
		ImageButton barButton5 = (ImageButton) findViewById(R.id.imageButton5);
		ImageButton barButton6 = (ImageButton) findViewById(R.id.imageButton6);
		
		barButton1.getLayoutParams().width = medida;
		barButton2.getLayoutParams().width = medida;
		barButton3.getLayoutParams().width = medida;
		barButton4.getLayoutParams().width = medida;
		barButton5.getLayoutParams().width = medida;
		barButton6.getLayoutParams().width = medida;
		
		barButton1.getLayoutParams().height = medida;
		barButton2.getLayoutParams().height = medida;
		barButton3.getLayoutParams().height = medida;
		barButton4.getLayoutParams().height = medida;
		barButton5.getLayoutParams().height = medida;
		barButton6.getLayoutParams().height = medida;
		
		// The client is local to onCreate and is used only for this single request. The screen
		// sends no later requests.
		WebClient client = new WebClient();
		
		RequestParams params = new RequestParams();
		params.put("screen", "mapa");
		params.put("action", "worldHistory");
		// The response handler gets this activity as its context and receives the server reply.
		client.post(params, new GlobalReportsResponseHandler(this));
		
		Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
		Typeface fontNormal = Typeface.createFromAsset(getAssets(), "fonts/ARESSENCE.ttf");
		
		title.setTypeface(fontTitle);
		
		float normalTextSize = (float) (width * 0.042);
		float bigTextSize = (float) (width * 0.050);
		
		// For example, width 720 gives a 36 px title.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
		
		// Every bar button starts its screen and then finishes this one, so Back does not return
		// to the report history.
		barButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(v.getContext(), MapaActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		barButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(v.getContext(), MejorasActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		barButton3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(v.getContext(), ReclutarActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		barButton4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(v.getContext(), PerfilActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		barButton5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(v.getContext(), DefenderActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		barButton6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(v.getContext(), ChatActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
	}
	

}
