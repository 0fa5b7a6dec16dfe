/*
 * Shows the password-recovery layout only; no input handling is attached.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.os.Bundle;

public class FindBackPasswordActivity extends Activity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_back_password);
	}


}
