/*
 * Shows the game's map screen. It sizes a map area to the display and places 23 tappable region
 * flags on it by scaling fixed coordinates from a 0 to 1000 grid. It asks the server for the map
 * view, then asks again every 10 seconds. Tapping a flag shows that region's description and,
 * based on data in the mapViewResponseHandler, a Move or Attack button: Move confirms in a dialog
 * and posts a move, while Attack opens ArmySelectorActivity. The menu bar goes to other screens
 * through clearAndFinishClass, and the handler's state flag, shared by the polling Runnable,
 * onDestroy and clearAndFinishClass, decides when polling stops.
 */
package com.ixlatix.ixlatix.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.mapViewResponseHandler;
import com.ixlatix.ixlatix.Response.moveResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * All screen state lives in fields and anonymous listeners created in onCreate, so the listeners
 * read whatever the fields hold at tap time rather than values captured at setup.
 */
public class MapaActivity extends Activity{

	/**
	 * Shared by the first view request, the polling loop and the move confirmation, which all post
	 * through this one instance.
	 */
	private WebClient client=null;
	
	//Manejador del mapView
	mapViewResponseHandler response;
	
	/**
	 * Region last tapped, set by banderaSelected and read later by the Move and Attack branches of
	 * botonAtacarMover; it stays at its previous value until another flag is tapped and is reset
	 * to 0 by clearAndFinishClass.
	 */
	int regionId;
	/**
	 * Kept as fields because the background listeners, the action button listener and
	 * banderaSelected all update the same two views.
	 */
	TextView descriptionRegion;
	Button botonAtacarMover;
	
	//Manejador para refrescar periódicamente el mapa
	Handler h = new Handler();
		
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, otherwise Android throws, so the
        // order of these three calls matters.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        setContentView(R.layout.activity_mapa );
	    
	    //Obtenemos el ancho y el alto
	    Display display = getWindowManager().getDefaultDisplay(); 
	    int width = display.getWidth();  
	    // The usable height is the display height minus 14 px; for a 720 px display that gives
	    // 706, so medida below is 706/6 = 117 by integer division.
	    int height = display.getHeight()-14;
	    
	    //Configuramos la barra de botones
	    int medida = height/6;
	    // setMenu recomputes the same height and medida values itself, so this local medida only
	    // sizes the flags.
	    setMenu();
	    
	    //Obtenemos el layout relativo del mapa y elementos relacionados
	    final RelativeLayout banderasContent = (RelativeLayout)findViewById(R.id.banderasContent);  
	    
	    //Ajustamos el layout relativo a la relación de aspecto del mapa y usamos el alto para todo.
	    banderasContent.getLayoutParams().width=(int) (display.getHeight()*1.127777778);
	    // The map area uses the full display height, not the reduced one, and a width of height
	    // times 1.127777778; a 720 px display gives a width of (int)(812.0000002) = 812.
	    banderasContent.getLayoutParams().height=display.getHeight();
	    
	    //Obtenemos ancho y alto del mapa para reescalar las coordenadas de las regiones
	    int anchuraRejilla=banderasContent.getLayoutParams().width;
	    int alturaRejilla=banderasContent.getLayoutParams().height;
	    
	    //Coeficientes para proporcionar las coordenadas
	    double coordenadaX=anchuraRejilla/1000.0;
	    // Each region is placed on a 0 to 1000 grid on both axes, and these factors map it to
	    // pixels; with an 812 by 720 area, coordenadaX is 0.812 and coordenadaY is 0.72.
	    double coordenadaY=alturaRejilla/1000.0;

	    //Configuración de los ImageView
	    ImageView banderaRegion1=(ImageView)findViewById(R.id.banderaRegion1);
	    // Worked example for an 812 by 720 area: region 1 lands at left (int)(250*0.812) = 203 and
	    // top (int)(150*0.72) = 108, with an icon side of 117/3 = 39 px.
	    setPosition(banderaRegion1, medida, (int) (250*coordenadaX), (int) (150*coordenadaY));
	    
	    ImageView banderaRegion2=(ImageView)findViewById(R.id.banderaRegion2);
	    setPosition(banderaRegion2, medida, (int) (60*coordenadaX), (int) (210*coordenadaY));
	    
	    ImageView banderaRegion3=(ImageView)findViewById(R.id.banderaRegion3);
	    setPosition(banderaRegion3, medida, (int) (160*coordenadaX), (int) (240*coordenadaY));
	    
	    ImageView banderaRegion4=(ImageView)findViewById(R.id.banderaRegion4);
	    setPosition(banderaRegion4, medida, (int) (280*coordenadaX), (int) (270*coordenadaY));
	    
	    ImageView banderaRegion5=(ImageView)findViewById(R.id.banderaRegion5);
	    setPosition(banderaRegion5, medida, (int) (280*coordenadaX), (int) (370*coordenadaY));
	    
	    ImageView banderaRegion6=(ImageView)findViewById(R.id.banderaRegion6);
	    setPosition(banderaRegion6, medida, (int) (50*coordenadaX), (int) (480*coordenadaY));
	    
	    ImageView banderaRegion7=(ImageView)findViewById(R.id.banderaRegion7);
	    setPosition(banderaRegion7, medida, (int) (230*coordenadaX), (int) (460*coordenadaY));
	    
	    ImageView banderaRegion8=(ImageView)findViewById(R.id.banderaRegion8);
	    setPosition(banderaRegion8, medida, (int) (370*coordenadaX), (int) (410*coordenadaY));
	    
	    ImageView banderaRegion9=(ImageView)findViewById(R.id.banderaRegion9);
	    setPosition(banderaRegion9, medida, (int) (220*coordenadaX), (int) (560*coordenadaY));
	    
	    ImageView banderaRegion10=(ImageView)findViewById(R.id.banderaRegion10);
	    setPosition(banderaRegion10, medida, (int) (410*coordenadaX), (int) (230*coordenadaY));
	    
	    ImageView banderaRegion11=(ImageView)findViewById(R.id.banderaRegion11);
	    setPosition(banderaRegion11, medida, (int) (570*coordenadaX), (int) (100*coordenadaY));
	    
	    ImageView banderaRegion12=(ImageView)findViewById(R.id.banderaRegion12);
	    setPosition(banderaRegion12, medida, (int) (830*coordenadaX), (int) (85*coordenadaY));
	    
	    ImageView banderaRegion13=(ImageView)findViewById(R.id.banderaRegion13);
	    setPosition(banderaRegion13, medida, (int) (820*coordenadaX), (int) (180*coordenadaY));
	    
	    ImageView banderaRegion14=(ImageView)findViewById(R.id.banderaRegion14);
	    setPosition(banderaRegion14, medida, (int) (520*coordenadaX), (int) (220*coordenadaY));
	    
	    ImageView banderaRegion15=(ImageView)findViewById(R.id.banderaRegion15);
	    setPosition(banderaRegion15, medida, (int) (550*coordenadaX), (int) (340*coordenadaY));
	    
	    ImageView banderaRegion16=(ImageView)findViewById(R.id.banderaRegion16);
	    setPosition(banderaRegion16, medida, (int) (860*coordenadaX), (int) (320*coordenadaY));
	    
	    ImageView banderaRegion17=(ImageView)findViewById(R.id.banderaRegion17);
	    setPosition(banderaRegion17, medida, (int) (630*coordenadaX), (int) (210*coordenadaY));
	    
	    ImageView banderaRegion18=(ImageView)findViewById(R.id.banderaRegion18);
	    setPosition(banderaRegion18, medida, (int) (680*coordenadaX), (int) (320*coordenadaY));
	    
	    ImageView banderaRegion19=(ImageView)findViewById(R.id.banderaRegion19);
	    setPosition(banderaRegion19, medida, (int) (850*coordenadaX), (int) (440*coordenadaY));
	    
	    ImageView banderaRegion20=(ImageView)findViewById(R.id.banderaRegion20);
	    setPosition(banderaRegion20, medida, (int) (740*coordenadaX), (int) (810*coordenadaY));
	    
	    ImageView banderaRegion21=(ImageView)findViewById(R.id.banderaRegion21);
	    setPosition(banderaRegion21, medida, (int) (570*coordenadaX), (int) (640*coordenadaY));
	    
	    ImageView banderaRegion22=(ImageView)findViewById(R.id.banderaRegion22);
	    setPosition(banderaRegion22, medida, (int) (710*coordenadaX), (int) (580*coordenadaY));
	    
	    ImageView banderaRegion23=(ImageView)findViewById(R.id.banderaRegion23);
	    setPosition(banderaRegion23, medida, (int) (350*coordenadaX), (int) (30*coordenadaY));
	    
	    TextView time=(TextView)findViewById(R.id.mapMoveTime);
	    
	    //Obtenemos el textView para mostrar la descripción de la región
	    descriptionRegion=(TextView)findViewById(R.id.descripcionRegion);
	    
	    //Guardamos el buton en el que se va a mostrar Atacar o Mover
	    botonAtacarMover=(Button)findViewById(R.id.buttonAtacarMover);
	    // Hidden until a flag is tapped, so Move or Attack cannot fire with regionId still at its
	    // default of 0.
	    botonAtacarMover.setVisibility(ImageButton.INVISIBLE);
    
	    //Configuracion de la fuente
	    float fuente=(float) (width*0.025);
	    // The font size is 2.5% of the display width in raw pixels, so a 1280 px wide display gets
	    // 32 px text on all three views.
	    descriptionRegion.setTextSize(TypedValue.COMPLEX_UNIT_PX,fuente);
	    botonAtacarMover.setTextSize(TypedValue.COMPLEX_UNIT_PX,fuente);
	    time.setTextSize(TypedValue.COMPLEX_UNIT_PX,fuente);
	    
	    //Parametros para enviar al servidor
	    final RequestParams params = new RequestParams();
        params.put("screen", "mapa");
        // The same params object is reused unchanged by every tick of the polling loop, so each
        // refresh repeats this exact view request.
        params.put("action", "view");
        
        //Pedir respuesta al servidor
	    response = new mapViewResponseHandler(this.findViewById(android.R.id.content));
	    // The handler is given the root content view so that it can update the on-screen views
	    // when the response arrives; the same handler object is posted again on each tick.
	    client.post(params,response);
	
	    //Configuracion de la fuente personalizada de los botones
	    Typeface fontNormal = Typeface.createFromAsset(this.getAssets(), "fonts/ARESSENCE.ttf");
	    descriptionRegion.setTypeface(fontNormal);
	    botonAtacarMover.setTypeface(fontNormal);
	    time.setTypeface(fontNormal);
	    
	    ImageView mapa=(ImageView)findViewById(R.id.map);
	    	    
	    //Al tocar el layout donde estan los botones se borra la descripción
	    banderasContent.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		// Tapping empty map space clears the selection, but regionId keeps the old
		    		// value; the hidden button is what stops it from being used.
		    		descriptionRegion.setText("");
		    		botonAtacarMover.setVisibility(ImageButton.INVISIBLE);
		    	}
	    	}
	    );
	    
	    mapa.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		descriptionRegion.setText("");
		    		botonAtacarMover.setVisibility(ImageButton.INVISIBLE);
		    	}
	    	}
	    );
	    
	    //Al pulsar sobre el boton mover o atacar
	    botonAtacarMover.setOnClickListener
	    (new View.OnClickListener() {
				public void onClick(final View view) {		    			
					// The branch is chosen by comparing the button's current text with the
					// localized string resources, so the text set in banderaSelected must match
					// these resources exactly.
					if(botonAtacarMover.getText().equals(view.getContext().getResources().getString(R.string.buttonMove))){
						
						//Construcción de la alerta
		    			AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
		    			// The message is built from the latest map response for the stored
		    			// regionId, so it reflects whatever the last poll returned.
		    			alert.setMessage(response.getDescriptionTravel(regionId));
		    			alert.setTitle(view.getResources().getString(R.string.alertMoveTitle));
		    			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					final RequestParams params = new RequestParams();
		    			        params.put("screen", "mapa");
		    			        params.put("action", "move");
		    			        params.put("destino", regionId);
		    			        params.put("option", "sure");
		    			        // A new moveResponseHandler is built for each confirmation and
		    			        // given the tapped button's view, separate from the map handler
		    			        // used for polling.
		    			        moveResponseHandler response = new moveResponseHandler(view);
		    			        client.post(params, response);
		    			    }
		    			});
		    			alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    			  		// Declining only closes the dialog, and the selection stays on
		    			  		// screen.
		    			  		dialog.dismiss();  
		    			    }
		    			});
		    			alert.show();    
					}	// Fin del If de Mover
					else if(botonAtacarMover.getText().equals(view.getContext().getResources().getString(R.string.buttonAtack))){							
						Intent intent = new Intent(view.getContext(), ArmySelectorActivity.class);
						// The region id is passed as a String extra, so the receiving activity has
						// to read it with getStringExtra.
						intent.putExtra("id", Integer.toString(regionId));
						intent.putExtra("action", "atacar");
						startActivity(intent);	
						// Finishing here triggers onDestroy, which turns the handler state off so
						// the polling loop stops on its next tick.
						finish();
					}// Fin del If de Atacar
				}
			}
	    );
	   
	    //Insertar banderas y listeners en las regiones
	    banderaRegion1.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		// Every flag listener passes its own fixed region number, 1 to 23, and that
		    		// number is the id used for lookups on the response handler.
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 1);
		    	}
	    	}
	    );
	    	    
	    banderaRegion2.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 2);
		    	}
	    	}
	    );
	    
	    banderaRegion3.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 3);
		    	}
	    	}
	    );
	    
	    banderaRegion4.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 4);
		    	}
	    	}
	    );
	    
	    banderaRegion5.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 5);
		    	}
	    	}
	    );
	    
	    banderaRegion6.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 6);
		    	}
	    	}
	    );
	    
	    banderaRegion7.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 7);
		    	}
	    	}
	    );
	    
	    banderaRegion8.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 8);
		    	}
	    	}
	    );
	    
	    banderaRegion9.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 9);
		    	}
	    	}
	    );
	    
	    banderaRegion10.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 10);
		    	}
	    	}
	    );
	    
	    banderaRegion11.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 11);
		    	}
	    	}
	    );
	    
	    banderaRegion12.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 12);
		    	}
	    	}
	    );
	    
	    banderaRegion13.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 13);
		    	}
	    	}
	    );
	    
	    banderaRegion14.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 14);
		    	}
	    	}
	    );
	    
	    banderaRegion15.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 15);
		    	}
	    	}
	    );
	    
	    banderaRegion16.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 16);
		    	}
	    	}
	    );
	    
	    banderaRegion17.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 17);
		    	}
	    	}
	    );
	    
	    banderaRegion18.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 18);
		    	}
	    	}
	    );
	    
	    banderaRegion19.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 19);
		    	}
	    	}
	    );
	    
	    banderaRegion20.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 20);
		    	}
	    	}
	    );
	    
	    banderaRegion21.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 21);
		    	}
	    	}
	    );
	    
	    banderaRegion22.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 22);
		    	}
	    	}
	    );
	    
	    banderaRegion23.setOnClickListener
	    (new View.OnClickListener() {
		    	public void onClick(View view) {
		    		banderaSelected(view.getContext(), descriptionRegion, botonAtacarMover, 23);
		    	}
	    	}
	    );
	    
	    // Polling loop on the main-thread Handler that re-requests the map every 10 s. It keeps
	    // rescheduling itself until response.getState() turns false, which clearAndFinishClass
	    // and onDestroy cause.
	    h.postDelayed(new Runnable() {
	        // Incremented on each tick but never read; the actual delay is the literal 10000 ms in
	        // the postDelayed calls.
	        private long time=10000;

	        public void run() {
	        	
	        	System.out.println("BUCLE MAPA");
	        	
	            //Paramos los threads si se sale del formulario donde estamos.
	        	if(!response.getState()){h.removeCallbacks(this);h=null;}
	        	else{
	        		time+=10000;
		            // The post goes out before the next tick is scheduled, so ticks come 10 s
		            // apart as measured from the end of each run, and responses may arrive in any
		            // order relative to ticks.
		            client.post(params,response);            
		            h.postDelayed(this, 10000);
	        	}
	        }
	    }, 10000);
	
	}//Final del onCreate

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving by the attack button, Back or any other way stops the polling loop at its next
		// tick.
		response.setState(false);
	}
	
	//Fuerza el tamaño y la posición
	private void setPosition(ImageView regionIcon, int size, int x, int y){
		// Icons are a square one third of the menu button size, for example 117/3 = 39 px.
		regionIcon.getLayoutParams().width=size/3;
		regionIcon.getLayoutParams().height=size/3;
		// Copying into new RelativeLayout.LayoutParams keeps the width and height just set and
		// allows margins; this assumes the icon's parent is a RelativeLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(regionIcon.getLayoutParams());
      	// The left and top margins act as absolute offsets from the top-left corner of the map
      	// area, so a zero-sized margin puts the flag in that corner.
      	lp.setMargins(x, y, 0, 0);
        regionIcon.setLayoutParams(lp);
	}
	
	private void banderaSelected(Context view, TextView description, Button button, int id){
		// An empty name is used when the faction code is neither 1 nor 2, so no region matches the
		// Move case and a neighbouring region always shows Attack.
		String myFactionName="";
		if(response.getFaccion()==1){myFactionName="killer Cats";}
    	else if(response.getFaccion()==2){myFactionName="Ninjas";}
    		
    	description.setText(response.getDescription(id));
    	// The cases are tried in order: the player's own region hides the button, a neighbour of
    	// the player's own faction shows Move, any other neighbour shows Attack, and a region that
    	// is not a neighbour hides it.
    	if(response.getMyRegion()==id){button.setVisibility(ImageButton.INVISIBLE);button.setText("");}
    	else if(response.getFaccionRegion(id).equals(myFactionName) && response.getVecinoRegion(id)){button.setText(view.getResources().getString(R.string.buttonMove));button.setVisibility(ImageButton.VISIBLE);}
    	else if(response.getVecinoRegion(id)){button.setText(view.getResources().getString(R.string.buttonAtack));button.setVisibility(ImageButton.VISIBLE);}
    	else{button.setVisibility(ImageButton.INVISIBLE); button.setText("");}
    		
    	// Stored even when the button is hidden, so regionId always names the last flag tapped.
    	regionId=id;
	}
	
	/**
	 * Shared exit path for the menu bar: it stops polling through the handler state, releases
	 * views and starts the chosen activity.
	 */
	private void clearAndFinishClass(Class clase){
		client=null;
		regionId=0;
		descriptionRegion=null;
		botonAtacarMover=null;
		// Must happen before finish so that the pending polling Runnable sees false and stops
		// instead of posting again.
		response.setState(false);
		
		//Metodo para desreferenciar las vistas
		unbindDrawables(findViewById(R.id.mapScreen));
		
		//Lanzar la siguiente actividad
	    Intent intent = new Intent(this, clase);
	    startActivity(intent);
	    
	    // Finishing also runs onDestroy, which sets the same state flag to false again.
	    finish();
	}
	
	//Esto es para liberar de referencias y liberar la memoria
	@SuppressWarnings("rawtypes")
	private void unbindDrawables(View view) { 
	    if (view.getBackground() != null) { 
	        // Clearing the callback breaks the link from the background drawable back to its view.
	        view.getBackground().setCallback(null); 
	    } 
	    // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException,
	    // and its children are managed by its adapter.
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) { 
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { 
	            // Recursion goes depth-first, so every child's drawables are unbound before its
	            // parent group is emptied.
	            unbindDrawables(((ViewGroup) view).getChildAt(i)); 
	        } 
	        ((ViewGroup) view).removeAllViews(); 
	    } 
	}
	
	//Declaracion de la barra de los botones del menu
	public void setMenu(){
		
		Display display = getWindowManager().getDefaultDisplay();
	    int height = display.getHeight()-14;
	    int medida = height/6;
	    // The global button is smaller than the others: with 706 px of height, medida2 is 706/9 =
	    // 78 px against 117 px.
	    int medida2 = height/9;
	    
		ImageButton barButton1=(ImageButton)findViewById(R.id.imageButton);
	    ImageButton barButton2=(ImageButton)findViewById(R.id.imageButton2);
	    ImageButton barButton3=(ImageButton)findViewById(R.id.imageButton3);
	    ImageButton barButton4=(ImageButton)findViewById(R.id.imageButton4);
	    ImageButton barButton5=(ImageButton)findViewById(R.id.imageButton5);
	    ImageButton barButton6=(ImageButton)findViewById(R.id.imageButton6);
	    ImageButton global=(ImageButton)findViewById(R.id.imageButton7);
	    
	  //Ajustar la altura de la barra de los botones del menu
	    barButton1.getLayoutParams().width=medida;
	    barButton2.getLayoutParams().width=medida;
	    barButton3.getLayoutParams().width=medida;
	    barButton4.getLayoutParams().width=medida;
	    barButton5.getLayoutParams().width=medida;
	    barButton6.getLayoutParams().width=medida;
	    global.getLayoutParams().width=medida2;
	    
	    barButton1.getLayoutParams().height=medida;
	    barButton2.getLayoutParams().height=medida;
	    barButton3.getLayoutParams().height=medida;
	    barButton4.getLayoutParams().height=medida;
	    barButton5.getLayoutParams().height=medida;
	    barButton6.getLayoutParams().height=medida;
	    global.getLayoutParams().height=medida2;
	    
	    barButton1.setOnClickListener
	    (
	    new View.OnClickListener() {
	            public void onClick(View view) {
	                // Choosing the map button restarts MapaActivity itself, which gives a fresh
	                // screen and a new polling loop after the old one stops.
	                clearAndFinishClass(MapaActivity.class);
	            }
	        }
	    );
	    
	    barButton2.setOnClickListener(
	    new View.OnClickListener() {
	            public void onClick(View view) {  
	                clearAndFinishClass(MejorasActivity.class); 
	            }
	        }
	    );
	    
	    barButton3.setOnClickListener(
	    new View.OnClickListener() {
	            public void onClick(View view) {
	            	 clearAndFinishClass(ReclutarActivity.class);
	            }
	        }
	    );
	    
	    barButton4.setOnClickListener(
	    new View.OnClickListener() {
	            public void onClick(View view) {
	            	clearAndFinishClass(PerfilActivity.class);
	            }
	        }
	    );
	    
	    barButton5.setOnClickListener(
	    new View.OnClickListener() {
	            public void onClick(View view) {
	            	clearAndFinishClass(DefenderActivity.class);
	            }
	        }
	    );
	    
	    barButton6.setOnClickListener(
	    new View.OnClickListener() {
	            public void onClick(View view) {
	            	clearAndFinishClass(ChatActivity.class);
	            }
	        }
	    );
	    
	    global.setOnClickListener(
	    new View.OnClickListener() {
	            public void onClick(View view) {
	            	// Each bar button goes through clearAndFinishClass, so leaving by the menu
	            	// always stops polling and unbinds the views first.
	            	clearAndFinishClass(GlobalReportsActivity.class);
	            }
	        }
	    );
	}
	
}//Final de todo
