package com.dream.base.callback;

/**
 * Receives an int value, e.g. the new network type from BaseApplication.
 */
public interface IntCallback {
	/**
	 * Called with one int; what the value means is set by the code that invokes the callback.
	 */
	void accept(int value);
}
