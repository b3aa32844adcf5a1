package com.lidroid.xutils.exception;

/** Stand-in for xUtils' HttpException: why a request failed (an HTTP status of 300 or more, or an I/O error). */
public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
