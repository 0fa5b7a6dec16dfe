/*
 * Keeps a Context and, when gerLocation is called, only writes a log line under the CHYS tag.
 */
package com.ralredex.unlockformoney.tools;

import android.content.Context;
import android.util.Log;

public class GetLocation {
	Context context;

	public GetLocation(Context contect) {
		this.context = contect;
	}

	public void gerLocation() {
		Log.i("CHYS", "get location--------------");
	}
}
