package com.lidroid.xutils.http.client;

/** Stand-in for xUtils' HttpRequest: only its method enum is used. */
public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
