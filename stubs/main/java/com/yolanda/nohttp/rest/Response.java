// Stand-in for NoHttp's (com.yolanda.nohttp.rest) Response: the parsed body of a finished request.
package com.yolanda.nohttp.rest;

public class Response<T> {
	private final T result;

	Response(T result) {
		this.result = result;
	}

	/** The parsed body; null when the request failed. */
	public T get() {
		return result;
	}
}
