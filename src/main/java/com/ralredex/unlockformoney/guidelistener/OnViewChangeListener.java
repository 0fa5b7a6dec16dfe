/*
 * Single-method callback interface that hands an int position to its implementer.
 */
package com.ralredex.unlockformoney.guidelistener;

public interface OnViewChangeListener {
	public void onViewChange(int position);
}
