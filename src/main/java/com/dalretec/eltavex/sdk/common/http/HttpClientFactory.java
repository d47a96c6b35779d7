package com.dalretec.eltavex.sdk.common.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 创建 HttpClient
 */
public class HttpClientFactory {

	/** A client with a 5 s connect and a 3 s read timeout. */
	public static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		// 5000 ms to open the connection, then 3000 ms of read silence before a timeout.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 3000);
		return new DefaultHttpClient(params);
	}
}
