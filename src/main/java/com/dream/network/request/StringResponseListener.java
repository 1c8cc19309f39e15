package com.dream.network.request;

import com.dream.network.HttpError;

/**
 * Callbacks of a StringRequest, both called on the main thread. The response is the body text.
 * Override only the ones needed.
 */
public abstract class StringResponseListener<T> {

	/**
	 * StringRequest always passes the body as a String, whatever T is.
	 */
	public void onResponse(T response) {

	}

	public void onError(HttpError error) {

	}
}
