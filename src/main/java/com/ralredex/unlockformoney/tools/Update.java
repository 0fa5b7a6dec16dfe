/*
 * Declares a package-private constructor taking a Context and a static checkUp method, both with
 * empty bodies.
 */
package com.ralredex.unlockformoney.tools;

import android.content.Context;

public class Update {

	Context content;

	Update(Context content) {
	}

	public static void checkUp() {
	}

}
