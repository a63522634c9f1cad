/*
 * Shows the ranking screen full-screen, sizes its title from the display width, and posts a
 * request with screen=ranking whose reply goes to a RankingResponseHandler built with this
 * activity. setMenu sizes six square menu buttons from the display height and wires each one to
 * open another screen and finish this one. onCreate must set the layout before setMenu and the
 * title lookup, since both find their views in it.
 */
package com.ixlatix.ixlatix.Activity;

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
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.RankingResponseHandler;
import com.loopj.android.http.RequestParams;

public class RankingActivity extends Activity {

    
	/**
	 * The window features are requested before setContentView because Android rejects
	 * requestWindowFeature once content has been set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Eliminar barra de titulo
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Eliminar notificacion del sistema
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ranking);
		
		// Get the Display object
	    Display display = getWindowManager().getDefaultDisplay();
	    @SuppressWarnings("deprecation")
		int width = display.getWidth();  // deprecated
	    
		// setMenu runs after setContentView because it looks up the six menu buttons in the
		// inflated layout.
		setMenu();
		
		//Estilo de texto
				TextView rankingTitle = (TextView) findViewById(R.id.rankingTitle);
		     
		        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
		        
		        rankingTitle.setTypeface(font);
		        // The size is six percent of the screen width in raw pixels, e.g. an 800 px wide
		        // display gives a 48 px title.
		        rankingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (width*0.06));

		        //Conexion WebService
		    	WebClient client = new WebClient();
		    	RequestParams params = new RequestParams();
		        params.put("screen", "ranking");

		        // The handler is built with this activity, which is the context it is given for
		        // handling the reply.
		        RankingResponseHandler response = new RankingResponseHandler(this);
		        client.post(params, response);
	}


	/**
	 * Each button gets a side of (display height - 14) / 6 pixels with integer division, e.g. a
	 * 480 px tall screen gives 466 / 6 = 77 px, so the six sides together never exceed the height
	 * minus 14.
	 */
	private void setMenu(){
		
		// Get the Display object
	    Display display = getWindowManager().getDefaultDisplay();
	    @SuppressWarnings("deprecation")
		int height = display.getHeight()-14;  // deprecated
		
		int medida = height/6;
		
		ImageButton un = (ImageButton) findViewById(R.id.imageButton);
		ImageButton dos = (ImageButton) findViewById(R.id.imageButton2);
		ImageButton tres = (ImageButton) findViewById(R.id.imageButton3);
		ImageButton cuatro = (ImageButton) findViewById(R.id.imageButton4);
		ImageButton cinco = (ImageButton) findViewById(R.id.imageButton5);
		ImageButton seis = (ImageButton) findViewById(R.id.imageButton6);
		
		un.getLayoutParams().width = medida;
		dos.getLayoutParams().width = medida;
		tres.getLayoutParams().width = medida;
		cuatro.getLayoutParams().width = medida;
		cinco.getLayoutParams().width = medida;
		seis.getLayoutParams().width = medida;
		un.getLayoutParams().height = medida;
		dos.getLayoutParams().height = medida;
		tres.getLayoutParams().height = medida;
		cuatro.getLayoutParams().height = medida;
		cinco.getLayoutParams().height = medida;
		seis.getLayoutParams().height = medida;
		
		// Every menu button starts its target activity and then calls finish, so this screen is
		// removed instead of staying under the new one on the back stack.
		un.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), MapaActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		dos.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), MejorasActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		tres.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), ReclutarActivity.class);
				startActivity(i);
				finish();
			}
		});
		cuatro.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), PerfilActivity.class);
				startActivity(i);
				finish();
			}
		});

		cinco.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), DefenderActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		seis.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), ChatActivity.class);
				startActivity(i);
				finish();
			}
		});
		
	}
}
