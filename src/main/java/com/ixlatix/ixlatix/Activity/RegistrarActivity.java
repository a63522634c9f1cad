/*
 * Collects a new account's login, email, two passwords and one of two factions, and posts them
 * with action registrar once everything is filled. Validation stops at the first empty field or
 * missing faction and shows the same errorVacio toast. The reply goes to a
 * registrarResponseHandler built with the clicked view, the login, the password and the faction
 * text. The back button returns to LoginActivity and finishes this screen.
 */
package com.ixlatix.ixlatix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.ixlatix.R;
import com.ixlatix.ixlatix.Response.registrarResponseHandler;
import com.loopj.android.http.RequestParams;

public class RegistrarActivity extends Activity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Eliminar barra de titulo
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Eliminar notificacion del sistema
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_registrar);
		
		final RadioButton bando1 = (RadioButton) findViewById(R.id.bando1);
		final RadioButton bando2 = (RadioButton) findViewById(R.id.bando2);
		
		// Both click handlers set the two buttons explicitly, so after any click exactly one
		// faction is checked.
		bando1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				bando1.setChecked(true);
				bando2.setChecked(false);
			}
		});
		
		bando2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				bando1.setChecked(false);
				bando2.setChecked(true);
			}
		});
		
		Button r = (Button) findViewById(R.id.button);
		
		r.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The fields are read on each click, so the current text is used; each check
				// compares only against the empty string, so text made of spaces passes.
				TextView login = (TextView)findViewById(R.id.login); 
				TextView email = (TextView)findViewById(R.id.email); 
				TextView pass = (TextView)findViewById(R.id.pass); 
				TextView pass2 = (TextView)findViewById(R.id.pass2); 
				
				
				if(login.getText().toString().equals("")){
					Toast toast = Toast.makeText(v.getContext(), getString(R.string.errorVacio), Toast.LENGTH_SHORT);
					toast.show();
				}else if(email.getText().toString().equals("")){
					Toast toast = Toast.makeText(v.getContext(), getString(R.string.errorVacio), Toast.LENGTH_SHORT);
					toast.show();
				}else if(pass.getText().toString().equals("")){
					Toast toast = Toast.makeText(v.getContext(), getString(R.string.errorVacio), Toast.LENGTH_SHORT);
					toast.show();
				}else if(pass2.getText().toString().equals("")){
					Toast toast = Toast.makeText(v.getContext(), getString(R.string.errorVacio), Toast.LENGTH_SHORT);
					toast.show();
				}else if(!(bando1.isChecked()||bando2.isChecked())){
					Toast toast = Toast.makeText(v.getContext(), getString(R.string.errorVacio), Toast.LENGTH_SHORT);
					toast.show();
				}else{
					//save
					String teamText = "";
					if(bando1.isChecked()){
						teamText = bando1.getText().toString();
					}else if(bando2.isChecked()){
						teamText = bando2.getText().toString();
					}

					
					
			    	RequestParams params = new RequestParams();
			        params.put("action", "registrar");
			        params.put("login", login.getText().toString());
			        params.put("email", email.getText().toString());
			        params.put("pass", pass.getText().toString());
			        params.put("pass2", pass2.getText().toString());
			        params.put("faccion", teamText);

			        // The handler is given the clicked view plus the login, password and faction
			        // text, alongside the params that were posted.
			        registrarResponseHandler response = new registrarResponseHandler(v, login.getText().toString(),
	                                                                        pass.getText().toString(),
			        														teamText);
			        WebClient.post(params, response);

				}
			}
		});
		
		// Back opens LoginActivity explicitly and finishes, so the registration screen is not left
		// on the back stack.
		ImageButton b = (ImageButton) findViewById(R.id.registrarBack);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), LoginActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

}
