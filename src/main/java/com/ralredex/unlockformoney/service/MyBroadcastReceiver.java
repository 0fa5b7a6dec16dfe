/*
 * Logs every broadcast it receives, and logs a second line when the action is the per-minute time
 * tick and a content resolver is available.
 */
package com.ralredex.unlockformoney.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("GRL","RECEIVE------1-----------------------------------------------------------------");
		 String action = intent.getAction();
		 ContentResolver cr = context.getContentResolver();
		 // The action must not be null, since equals is called on it.
		 if (cr!=null&&action.equals(Intent.ACTION_TIME_TICK))
		 {
		 Log.i("GRL","RECEIVE------2-----------------------------------------------------------------");
		 }
	}

}
