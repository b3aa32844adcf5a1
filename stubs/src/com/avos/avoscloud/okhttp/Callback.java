package com.avos.avoscloud.okhttp;

import java.io.IOException;

/** Stand-in for LeanCloud's bundled OkHttp Callback. */
public interface Callback {
	void onFailure(Request request, IOException e);

	void onResponse(Response response) throws IOException;
}
