/*
 * Lets the user choose between registering and logging in: each button opens RegisterActivity or
 * LoginActivity and closes this screen.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class ChooseResOrLog extends Activity {
	
	private Button btnRegister;
	private Button btnLogin;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chooseresorlog);
		intialize();
		
		btnRegister.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChooseResOrLog.this,
						RegisterActivity.class));
				// Finishing removes this chooser from the back stack, so pressing back on the next
				// screen does not return here.
				finish();
			}
		});
		
		btnLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChooseResOrLog.this,
						LoginActivity.class));
				finish();
			}
		});
		
	}

	private void intialize() {
		btnRegister = (Button)findViewById(R.id.btn_register);
		btnLogin = (Button)findViewById(R.id.btn_login);
	}

}
