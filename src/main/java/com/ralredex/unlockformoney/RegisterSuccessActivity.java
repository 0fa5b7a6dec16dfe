/*
 * Shows the registration-success screen, whose confirm button opens ContentActivity without
 * finishing this activity, so Back returns here.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class RegisterSuccessActivity extends Activity {
	private Button confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		
		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new ConfirmListener());
		
	}
	
	
	public class ConfirmListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// No extras are passed, so ContentActivity starts without any registration data.
			startActivity(new Intent(RegisterSuccessActivity.this, ContentActivity.class));
		}
		
	}

}
