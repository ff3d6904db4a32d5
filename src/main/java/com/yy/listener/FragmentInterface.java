package com.yy.listener;

/**
 * Implemented by fragments that want the host activity's back key.
 */
public interface FragmentInterface {
	void onBackPressed();
}
