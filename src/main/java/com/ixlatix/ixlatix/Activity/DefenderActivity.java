/*
 * Shows the player's pending defences in a list, with a second tab for battle history and the
 * six-button bottom bar. onCreate sizes the bar, requests the defence list through a
 * DefensePanelResponseHandler kept in def, and sets fonts and text sizes from the display width.
 * The two tab buttons swap which of them is disabled, hide the list, and send either a fresh
 * defence request, which replaces def, or a history request. A row tap is acted on only in the
 * defence tab, where it opens ArmySelectorActivity with the battle id that def reports for that
 * row.
 */
package com.ixlatix.ixlatix.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.DefensePanelResponseHandler;
import com.ixlatix.ixlatix.Response.HistoryResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 
 * Classe principal que controla l'activitat de Defensar.
 */
public class DefenderActivity extends Activity {

	/** Variable que conté la DefensePanelResponseHandler. */
	DefensePanelResponseHandler def;
	/** Variable que conté la llista d'atacs. */
	ListView attacks;
	/** TextView amb el títol de la pantalla. */
	TextView title;
	/** Integer que conté la posició de la batalla seleccionada. */
	int ID;
	/** Instància del client Web. */
	WebClient client = new WebClient();
	

	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                               WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		setContentView(R.layout.activity_defender);
		
		title = (TextView) this.findViewById(R.id.AtaquesTitulo);
		this.attacks = (ListView) findViewById(R.id.contentAttacks);
		// Rows are clickable in the defence tab. The history tab turns this off, and the defence
		// tab turns it back on.
		attacks.setClickable(true);
		
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight() - 14;
		// Bar buttons are squares one sixth of the display height less 14 px. For example, a
		// height of 1294 gives 213 px.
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
		
		final Button defender = (Button) findViewById(R.id.buttonDefend);
		final Button history = (Button) findViewById(R.id.buttonHistory);
		// A disabled defender button means the defence tab is active, and that tab is the one
		// onCreate loads first.
		defender.setEnabled(false);
		
		RequestParams params = new RequestParams();
		params.put("screen", "defender");
		params.put("action", "view");
		// def keeps the handler for the list loaded here, and row taps ask it for battle ids.
		def = new DefensePanelResponseHandler(attacks, this, title);
		client.post(params, def);
		
		Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
		Typeface fontNormal = Typeface.createFromAsset(getAssets(), "fonts/ARESSENCE.ttf");
		
		title.setTypeface(fontTitle);
		defender.setTypeface(fontNormal);
		history.setTypeface(fontNormal);
		
		// Text scales with the display width. For example, width 720 gives 30.24 px normal and 36
		// px title text.
		float normalTextSize = (float) (width * 0.042);
		float bigTextSize = (float) (width * 0.050);
		
		defender.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		history.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
		
		
		
		attacks.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps count only while the defence tab is active. In the history tab the defender
				// button is enabled, so rows are ignored.
				if(!defender.isEnabled()) {
					ID = position;
					Intent intent = new Intent(view.getContext(), ArmySelectorActivity.class);
					// position is the row index in the list, and def turns it into the battle id
					// string sent as the "id" extra.
					String combatid = def.getBattleId(ID);
					intent.putExtra("action","defender");
					intent.putExtra("id",combatid);
					// There is no finish here, so pressing Back in the army selector returns to
					// this list.
					startActivity(intent);
				}
			}				  
		});
		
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
				
				// The fifth button reloads this screen as a new instance and finishes the current
				// one.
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
		
		defender.setOnClickListener(new View.OnClickListener() {
	    	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
	        public void onClick(View v) {
	        	ListView reportsList = (ListView) ((Activity) v.getContext()).findViewById(R.id.contentAttacks);
				
				// The list stays hidden until a new response fills it, so rows from the other tab
				// are not tapped by mistake.
				reportsList.setVisibility(View.INVISIBLE);
	        	
	        	defender.setEnabled(false);
	        	history.setEnabled(true);
	        	
	        	history.setBackground(v.getResources().getDrawable(R.drawable.btn_default));
	        	defender.setBackground(v.getResources().getDrawable(R.drawable.btn_default_select));
	        	
	        	
	        	attacks.setClickable(true);
	    		
	        	title.setText("Loading...");
				RequestParams params = new RequestParams();
				params.put("screen", "defender");
				params.put("action", "view");
				// The new handler replaces def, so row taps read the ids of the list it loads.
				client.post(params, def = new DefensePanelResponseHandler(attacks, v.getContext(), title));
	        }
	    });
		
		history.setOnClickListener(new View.OnClickListener() {
	    	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
	        public void onClick(View v) {
	        	ListView reportsList = (ListView) ((Activity) v.getContext()).findViewById(R.id.contentAttacks);
				reportsList.setVisibility(View.INVISIBLE);
	        	defender.setEnabled(true);
	        	history.setEnabled(false);
	        	
	        	history.setBackground(v.getResources().getDrawable(R.drawable.btn_default_select));
	        	defender.setBackground(v.getResources().getDrawable(R.drawable.btn_default));
	        	
	        	// History rows are not clickable. Even so, the item listener also ignores taps
	        	// while the defender button is enabled.
	        	attacks.setClickable(false);
	    		
	        	title.setText("Loading...");
				RequestParams params = new RequestParams();
				params.put("screen", "defender");
				params.put("action", "historial");
				// The history handler receives only a context and does not replace def, so def
				// still refers to the last defence list loaded.
				client.post(params, new HistoryResponseHandler(v.getContext()));
	        }
	    });
		
	}

}
