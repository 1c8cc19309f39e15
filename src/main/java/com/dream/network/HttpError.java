package com.dream.network;

/**
 * A failed request: no connection, an I/O failure or a non-2xx answer. The message says which.
 */
public class HttpError extends Exception {

	/**
	 * This form is used for non-2xx answers, which carry no cause.
	 */
	public HttpError(String message) {
		super(message);
	}

	public HttpError(String message, Throwable cause) {
		super(message, cause);
	}
}
