/*
 * Stand-in for the Facebook SDK's Response: the outcome of a Request, with its error or null.
 */
package com.facebook;

public class Response {

	private final Exception error;

	Response(Exception error) {
		this.error = error;
	}

	public Exception getError() {
		return error;
	}
}
