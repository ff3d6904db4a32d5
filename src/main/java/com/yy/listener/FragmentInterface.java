/*
 * Declares a single back-press callback for implementing classes to handle.
 */
package com.yy.listener;

public interface FragmentInterface {
	
	/**
	 * 回退效果
	 */
	void onBackPressed();
	
}
