/*
 * Shows a chat screen with three channels (the player's faction, general and elite) and a box for
 * sending messages. onCreate turns the stored faction into a numeric group id, asks for that
 * group's messages, and wires the send button and the three channel buttons. Each channel button
 * sets the shared field grupo before asking for a read. All reads go through the one
 * chatReadResponseHandler kept in responseRead, and its state flag drives a Handler loop that
 * re-reads the current group every 15 seconds. setMenu sizes the six bottom bar buttons, and any
 * tap on one clears that flag before moving to another screen.
 */
package com.ixlatix.ixlatix.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.chatReadResponseHandler;
import com.ixlatix.ixlatix.Response.chatWriteResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 *
 *	Clase principal que controla l'activitat de Chat.
 */
public class ChatActivity extends Activity {
	
	/** Handler per a llegir els missatges del xat. */
	@SuppressWarnings("rawtypes")
	chatReadResponseHandler responseRead;
	/** Integer que conté l'ID del canal al qual el jugador es troba actualment. */
	int grupo, factionId;
	/** TextView que mostra el text "carregant" mentre la llista es descarrega. */
	TextView notice;
	/** Instància del client Web. */
	private WebClient client = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                               WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		setContentView(R.layout.activity_chat);
		// setMenu looks up the bar buttons by id, so it must run after setContentView; before
		// that, findViewById finds nothing.
		setMenu();
		
		final SharedPreferences settings = getSharedPreferences("Config", MODE_PRIVATE);
		// The stored faction may be a team name or already an id. "Ninjas" maps to 2 and "Killer
		// Cats" to 1. Any other value must be a numeric string, since Integer.parseInt throws
		// NumberFormatException otherwise, and that includes the empty default when the key is
		// missing.
		String faccionId = settings.getString("faction", "");
		if(faccionId.equals("Ninjas")) faccionId = "2";
		else if(faccionId.equals("Killer Cats")) faccionId = "1";
		this.factionId = Integer.parseInt(faccionId);
		
		// The chat starts on the faction's own channel, which matches chatMyFaction being disabled
		// further down.
		grupo = this.factionId;
		
		RequestParams params = new RequestParams();
		params.put("screen", "chat");
		params.put("action", "read");
		params.put("option", "mark");
		// The group id picks the channel. Every read in this class sends these same keys and
		// differs only in the group.
		params.put("group",grupo);
		
		// A single read handler is reused for every read, so the state flag that the refresh loop
		// checks and that onDestroy and the bar buttons clear lives in this object.
		responseRead = new chatReadResponseHandler(findViewById(android.R.id.content), true);
		client.post(params, responseRead);
		
		final  Button mySendButton = (Button) findViewById(R.id.buttonSendMessage);
		mySendButton.setOnClickListener(new OnClickListener() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onClick(View v) {
				EditText myMessage = (EditText) findViewById(R.id.messageToSend);
				RequestParams paramsToWrite = new RequestParams();
				paramsToWrite.put("screen", "chat");
				paramsToWrite.put("action", "send");
				// grupo is read when the button is clicked, so a message goes to whichever channel
				// is selected at that moment.
				paramsToWrite.put("group", grupo);
				paramsToWrite.put("mensaje", myMessage.getText().toString());
				chatWriteResponseHandler responseWrite = new chatWriteResponseHandler(v);
				client.post(paramsToWrite, responseWrite);
				
				// The field is cleared right after the post is queued, without waiting for the
				// server reply, so the typed text is gone even if sending fails.
				myMessage.setText("");
			}
		});
		
		final Button chatMyFaction = (Button) findViewById(R.id.buttonChatFaction);
		final Button chatGeneral = (Button) findViewById(R.id.buttonChatGeneral);
		final Button chatElite = (Button) findViewById(R.id.buttonChatElite);
		// The disabled button marks the channel in view. Each channel handler disables its own
		// button and enables the other two, so exactly one of the three is disabled at any time.
		chatMyFaction.setEnabled(false);
		this.notice = (TextView) findViewById(R.id.chatLoading);
		
		
		chatMyFaction.setOnClickListener(new OnClickListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				// The list is hidden and the notice shows the loading text while the new channel
				// loads, so messages from the old channel are not shown under the new selection.
				notice.setText(v.getResources().getString(R.string.Loading));
				chatMyFaction.setEnabled(false);
				chatGeneral.setEnabled(true);
				chatElite.setEnabled(true);
				
				chatMyFaction.setBackground(v.getResources().getDrawable(R.drawable.btn_default_select));
				chatGeneral.setBackground(v.getResources().getDrawable(R.drawable.btn_default));
				chatElite.setBackground(v.getResources().getDrawable(R.drawable.btn_default));
				
				ListView reportsList = (ListView) ((Activity) v.getContext()).findViewById(R.id.chatList);
				reportsList.setVisibility(View.INVISIBLE);
				
				// Going back to the faction tab restores the numeric faction id worked out in
				// onCreate.
				grupo = factionId;
				
				RequestParams paramsToRead = new RequestParams();
				paramsToRead.put("screen", "chat");
				paramsToRead.put("action", "read");
				paramsToRead.put("option", "mark");
				paramsToRead.put("group",grupo);
				paramsToRead.put("option", "mark");
				
				client.post(paramsToRead, responseRead);
				
			}
			
		});
		
		chatGeneral.setOnClickListener(new OnClickListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				notice.setText(v.getResources().getString(R.string.Loading));
				chatMyFaction.setEnabled(true);
				chatGeneral.setEnabled(false);
				chatElite.setEnabled(true);
				
				chatMyFaction.setBackground(v.getResources().getDrawable(R.drawable.btn_default));
				chatGeneral.setBackground(v.getResources().getDrawable(R.drawable.btn_default_select));
				chatElite.setBackground(v.getResources().getDrawable(R.drawable.btn_default));
				
				ListView reportsList = (ListView) ((Activity) v.getContext()).findViewById(R.id.chatList);
				reportsList.setVisibility(View.INVISIBLE);
				
				// The general channel always uses group 0.
				grupo = 0;
				
				RequestParams paramsToWrite = new RequestParams();
				paramsToWrite.put("screen", "chat");
				paramsToWrite.put("action", "read");
				paramsToWrite.put("option", "mark");
				paramsToWrite.put("group", grupo);
				
				client.post(paramsToWrite, responseRead);
			}
			
		});
		
		chatElite.setOnClickListener(new OnClickListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				notice.setText(v.getResources().getString(R.string.Loading));
				chatMyFaction.setEnabled(true);
				chatGeneral.setEnabled(true);
				chatElite.setEnabled(false);
				
				chatMyFaction.setBackground(v.getResources().getDrawable(R.drawable.btn_default));
				chatGeneral.setBackground(v.getResources().getDrawable(R.drawable.btn_default));
				chatElite.setBackground(v.getResources().getDrawable(R.drawable.btn_default_select));
				
				ListView reportsList = (ListView) ((Activity) v.getContext()).findViewById(R.id.chatList);
				reportsList.setVisibility(View.INVISIBLE);
				
				// The elite group id is not a constant. It is taken from responseRead.getChatId(2)
				// each time this button is clicked.
				grupo = responseRead.getChatId(2);
				
				RequestParams paramsToWrite = new RequestParams();
				paramsToWrite.put("screen", "chat");
				paramsToWrite.put("action", "read");
				paramsToWrite.put("option", "mark");
				paramsToWrite.put("group", grupo);
				
				client.post(paramsToWrite, responseRead);
			}
			
		});
		
		// The screen width is read from the "width" preference. If it is missing, the default 0
		// gives zero-size text. For example, a stored width of 1080 gives 45.36 px normal text and
		// 54 px loading text.
		int width = settings.getInt("width", 0);
		
		float normalTextSize = (float) (width * 0.042);
		float bigTextSize = (float) (width * 0.050);
		
		Typeface fontNormal = Typeface.createFromAsset(getAssets(), "fonts/ARESSENCE.ttf");
		Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/DevinneSwash.ttf");
		
		chatMyFaction.setTypeface(fontNormal);
		chatMyFaction.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		chatGeneral.setTypeface(fontNormal);
		chatGeneral.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		chatElite.setTypeface(fontNormal);
		chatElite.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		mySendButton.setTypeface(fontNormal);
		mySendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		TextView load = (TextView) findViewById(R.id.chatLoading);
		load.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
		load.setTypeface(fontTitle);
		
		// A Handler built with no arguments posts to the thread that runs onCreate, so the loop
		// runs on the main thread, the same thread as the button listeners that change grupo.
		final Handler handler = new Handler();
		// Define the code block to be executed
		handler.postDelayed(new Runnable() {
		    // Define the code block to be executed
		    private long time = 15000;
		    // Each run re-posts itself 15 s later while responseRead.getState() is true. The
		    // bottom bar buttons and onDestroy set that state to false, so the loop ends on its
		    // next tick.
		    @Override
		    public void run() {
		      System.out.println("BUCLE CHAT");
		      // Repeat this the same runnable code block again another 15 seconds
		      // 'this' is referencing the Runnable object
		      if(!responseRead.getState()) handler.removeCallbacks(this);
		      else {
		    	  time += 15000;
				
				RequestParams paramsRead = new RequestParams();
				paramsRead.put("screen", "chat");
				paramsRead.put("action", "read");
				paramsRead.put("option", "mark");
				// grupo is read on each tick, so the periodic refresh follows whichever channel
				// was last selected.
				paramsRead.put("group",grupo);
				
				
				client.post(paramsRead, responseRead);
		      handler.postDelayed(this, 15000);
		      }
		    }
		  }, 15000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving by Back or any other way stops the refresh loop at its next tick.
		responseRead.setState(false);
	}
	
	/**
	 * 
	 * S'encarrega de carregar el menú inferior.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setMenu()
	{
		final Display display = getWindowManager().getDefaultDisplay(); 
		int height = display.getHeight() - 14;
		// Each bar button becomes a square one sixth of the display height less 14 px. For
		// example, a height of 1294 gives (1294 − 14) / 6 = 213 px.
		int medida = height/ 6;
		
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
		
		// The chat icon on the sixth button marks this screen as the current one.
		barButton6.setBackground(getResources().getDrawable(R.drawable.chat));
		
		barButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The flag is cleared before leaving so the refresh loop stops on its next tick.
				// finish then removes this screen from the back stack.
				responseRead.setState(false);
				Intent intent = new Intent(v.getContext(), MapaActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		barButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				responseRead.setState(false);
				Intent intent = new Intent(v.getContext(), MejorasActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		barButton3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				responseRead.setState(false);
				Intent intent = new Intent(v.getContext(), ReclutarActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		barButton4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				responseRead.setState(false);
				Intent intent = new Intent(v.getContext(), PerfilActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		barButton5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				responseRead.setState(false);
				Intent intent = new Intent(v.getContext(), DefenderActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		barButton6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The sixth button restarts ChatActivity itself. The new instance builds its own
				// handler and loop, and the old loop stops because its flag was cleared.
				responseRead.setState(false);
				Intent intent = new Intent(v.getContext(), ChatActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
