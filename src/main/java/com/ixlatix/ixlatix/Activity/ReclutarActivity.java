/*
 * Runs the unit recruiting screen: it lays out nine square unit buttons and a six-button menu
 * scaled to the display, requests the fixed unit list, and lets the player pick a unit and post a
 * create request for it. Picking a unit reads its description and id from the
 * unidadesResponseHandler that received the first request's reply. A Handler loop posts a verCola
 * request at once and then every 15 seconds, sharing one unidadesVerColaDeCreacionResponseHandler
 * whose state flag ends the loop. onDestroy clears that flag, drops references and detaches the
 * view tree.
 */
package com.ixlatix.ixlatix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.unidadesCrearResponseHandler;
import com.ixlatix.ixlatix.Response.unidadesResponseHandler;
import com.ixlatix.ixlatix.Response.unidadesVerColaDeCreacionResponseHandler;
import com.loopj.android.http.RequestParams;

public class ReclutarActivity extends Activity {
	
	/**
	 * Id of the selected unit as reported by response; the create button posts it, and that button
	 * stays disabled while the id is 0.
	 */
	private int unidadId;
	private WebClient client = null;
	/**
	 * Handler for the verFijas reply; selectUnit reads unit descriptions and ids from it by button
	 * position 1 to 9.
	 */
	unidadesResponseHandler response;
	/**
	 * One instance serves the first queue request and every loop tick, and its state flag is what
	 * the loop polls.
	 */
	unidadesVerColaDeCreacionResponseHandler responseVerCola;
	TextView descripcion;
	Button crear;
	View activity;
	
	/**
	 * Created along with the activity, so its posted runnables run on the thread that created it,
	 * the UI thread.
	 */
	Handler h = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Eliminar barra de titulo
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Eliminar notificacion del sistema
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_reclutar);
		// setMenu runs before responseVerCola is assigned; its listeners read that field only when
		// clicked, which is after onCreate has finished.
		setMenu();
		
		// Get the Display object
	    Display display = getWindowManager().getDefaultDisplay();
	    @SuppressWarnings("deprecation")
		int width = display.getWidth();  // deprecated
	    @SuppressWarnings("deprecation")
		int height = display.getHeight()-14;  // deprecated
		
		// Side of each square in pixels, (height - 14) / 6 with integer division; the unit group
		// is four sides wide and the queue row one side plus 10 dp, e.g. a 480 px tall screen at
		// density 1.5 gives 77, 308 and 77 + 15 = 92.
		int medida = height/6;
		
		float scale = getResources().getDisplayMetrics().density;
		
		LinearLayout rg = (LinearLayout) findViewById(R.id.unidadesGroup);
		rg.getLayoutParams().width=medida*4;
		
		ImageButton un = (ImageButton) findViewById(R.id.unidad1);
		ImageButton dos = (ImageButton) findViewById(R.id.unidad2);
		ImageButton tres = (ImageButton) findViewById(R.id.unidad3);
		ImageButton cuatro = (ImageButton) findViewById(R.id.unidad4);
		ImageButton cinco = (ImageButton) findViewById(R.id.unidad5);
		ImageButton seis = (ImageButton) findViewById(R.id.unidad6);
		ImageButton siete = (ImageButton) findViewById(R.id.unidad7);
		ImageButton ocho = (ImageButton) findViewById(R.id.unidad8);
		ImageButton nueve = (ImageButton) findViewById(R.id.unidad9);
		
		setImageSquare(un,medida);
		setImageSquare(dos,medida);
		setImageSquare(tres,medida);
		setImageSquare(cuatro,medida);
		setImageSquare(cinco,medida);
		setImageSquare(seis,medida);
		setImageSquare(siete,medida);
		setImageSquare(ocho,medida);
		setImageSquare(nueve,medida);
		
		// The handlers receive this content view, whose context is the activity.
		activity = findViewById(android.R.id.content);
	
		LinearLayout l = (LinearLayout) findViewById(R.id.colaEsperacontent);
		l.getLayoutParams().height=(int) (medida+(10*scale));
		
		crear = (Button) findViewById(R.id.button);
		
		//Estilo de texto
		TextView recruitTitle = (TextView) findViewById(R.id.recruitTitle);
		descripcion = (TextView) findViewById(R.id.recruitDescription);
		TextView resources = (TextView) findViewById(R.id.recruitResources);
     
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/ARESSENCE.ttf");
        
        recruitTitle.setTypeface(font);
        descripcion.setTypeface(font2);
        resources.setTypeface(font2);
        
        // Every text size is a fraction of the width in raw pixels: 6 percent for the title and
        // 2.5 percent for the rest, e.g. 20 px on an 800 px wide display.
        recruitTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (width*0.06));
        resources.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (width*0.025));
        descripcion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (width*0.025));
        crear.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (width*0.025));
        
    	RequestParams params = new RequestParams();
        params.put("screen", "crearUnidades");
        params.put("action", "verFijas");
        
        // The fixed-unit request; its handler gets the content view, and selectUnit later reads
        // the parsed units from it.
        response = new unidadesResponseHandler(activity);
        
        client.post(params, response);
        
        
        // Creation stays off until a unit with a nonzero id is chosen; each click then posts that
        // id with action crear to a new handler.
        crear.setEnabled(false);
        crear.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				RequestParams params = new RequestParams();
		        params.put("screen", "crearUnidades");
		        params.put("action", "crear");
		        params.put("unidadId",unidadId);
		        
		        unidadesCrearResponseHandler response = new unidadesCrearResponseHandler(activity);
		        
				client.post(params, response);

			}
		});
        // Each of the nine buttons passes its own position, 1 to 9, to selectUnit, which is the
        // index the fixed-unit handler is asked about.
        un.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				selectUnit(1);
			}
		});
        dos.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				selectUnit(2);
			}
		});
        tres.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				selectUnit(3);
			}
		});
        cuatro.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				selectUnit(4);
			}
		});
        cinco.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				selectUnit(5);
			}
		});
        seis.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				selectUnit(6);
			}
		});
        siete.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				selectUnit(7);
			}
		});
        ocho.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				selectUnit(8);
			}
		});
        nueve.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				selectUnit(9);
			}
		});
		
        // Loop period in milliseconds: the first tick comes 15 s after the immediate request
        // below, then one every 15 s.
        final long bucle = 15000;
        
    	responseVerCola = new unidadesVerColaDeCreacionResponseHandler(activity);
    	// While this flag is true the loop keeps posting. Every menu button sets it false before
    	// leaving, and onDestroy does too.
    	responseVerCola.setState(true);
    	RequestParams paramsCola = new RequestParams();
        paramsCola.put("screen", "crearUnidades");
        paramsCola.put("action", "verCola");
        
		client.post(paramsCola, responseVerCola);
		 // The runnable is scheduled once here and then reschedules itself from run, so each
		 // activity instance has a single chain of ticks.
		 h.postDelayed(new Runnable() {
			 private long time = bucle;

		        @Override
		        public void run() {
		        	System.out.println("BUCLE RECLUTAR");
		        	// A false flag ends the loop: no new post is scheduled and h is dropped.
		        	// Otherwise it requests the queue and schedules itself again.
		        	if(responseVerCola.getState() == false){				
		        		h.removeCallbacks(this);
		        		
		        		h = null;
		        	}else{
		        		time += bucle;
		        		
		        		RequestParams paramsCola = new RequestParams();
		                paramsCola.put("screen", "crearUnidades");
		                paramsCola.put("action", "verCola");
		                
		        		client.post(paramsCola, responseVerCola);
	
		        		h.postDelayed(this, bucle);
		        	}
		        }
		    }, bucle);
		
	}
	
	/**
	 * Looks up the unit at button position id: shows its description, enables create only when its
	 * id is nonzero, then stores that id for the create click. E.g. a position whose id is 0 shows
	 * its text but leaves create disabled and unidadId at 0.
	 */
	private void selectUnit(int id){
		descripcion.setText(response.getDescription(id));
		if(response.getUnidadId(id) == 0){
			crear.setEnabled(false);
		}else{
			crear.setEnabled(true);
		}
		
		unidadId = response.getUnidadId(id);
	}
	
	/**
	 * References are cleared and the loop flag turned off before super.onDestroy; the view tree is
	 * detached afterwards, and System.gc only requests a collection.
	 */
	protected void onDestroy()
	{
	
		//Liberar memoria
		client = null;
		
		//Instancia del response handler
		response = null;
		// Leaving by Back or any other way stops the queue loop at its next tick.
		responseVerCola.setState(false);
		
		//View descripcion
		descripcion = null; 
		crear = null;
		activity = null;
		super.onDestroy();

        // Starts the detach walk from the screen's root view, reclutarScreen.
        unbindDrawables(findViewById(R.id.reclutarScreen));
        System.gc();
	}


	/**
	 * Walks the tree depth first: clears each background's callback so the drawable no longer
	 * refers to its view, recurses into children, then removes them. AdapterViews are neither
	 * entered nor emptied, since their removeAllViews throws UnsupportedOperationException; view
	 * must not be null.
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
	
	/**
	 * Makes the button a square of medida pixels by setting both layout dimensions, which the next
	 * layout pass applies.
	 */
	private void setImageSquare(ImageButton i, int medida){
		 i.getLayoutParams().width = medida;
		 i.getLayoutParams().height = medida;
	}
	
	/**
	 * Sizes the menu like the other screens, (height - 14) / 6 px per side, and gives each button
	 * a listener that switches screens.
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
		
		un.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				responseVerCola.setState(false);
				Intent i = new Intent(v.getContext(), MapaActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		dos.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				responseVerCola.setState(false);
				Intent i = new Intent(v.getContext(), MejorasActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		// This button reopens ReclutarActivity itself; the new instance builds its own queue
		// handler and loop, while this one's loop stops on its cleared flag.
		tres.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				responseVerCola.setState(false);
				Intent i = new Intent(v.getContext(), ReclutarActivity.class);
				startActivity(i);
				finish();
			}
		});
		cuatro.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				responseVerCola.setState(false);
				Intent i = new Intent(v.getContext(), PerfilActivity.class);
				startActivity(i);
				finish();
			}
		});

		cinco.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				responseVerCola.setState(false);
				Intent i = new Intent(v.getContext(), DefenderActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		seis.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				responseVerCola.setState(false);
				Intent i = new Intent(v.getContext(), ChatActivity.class);
				startActivity(i);
				finish();
			}
		});
	}
}
