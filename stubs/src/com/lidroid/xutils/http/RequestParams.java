package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils' RequestParams: query-string params (a null value is sent as a bare key)
 * and body params (strings and files, sent as multipart/form-data).
 */
public class RequestParams {
	/** {name, value}; value may be null */
	public final List<String[]> query = new ArrayList<String[]>();
	/** {name, String or File} */
	public final List<Object[]> body = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		body.add(new Object[] { name, file });
	}
}
