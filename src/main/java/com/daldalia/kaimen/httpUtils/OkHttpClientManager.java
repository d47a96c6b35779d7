/*
 * Keeps one OkHttp client for the whole app, made on first use with 10-second connect and read
 * timeouts. It offers two blocking helpers. post sends Param pairs as a url-encoded form and
 * returns the raw Response. getAsString returns the body of a GET as text. Both run on the calling
 * thread, so Android's main thread can't call them.
 */
package com.daldalia.kaimen.httpUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp 请求: one client for the app.
 */
public class OkHttpClientManager {

	private static OkHttpClientManager instance;
	private final OkHttpClient client = new OkHttpClient();

	private OkHttpClientManager() {
		client.setConnectTimeout(10, TimeUnit.SECONDS);
		client.setReadTimeout(10, TimeUnit.SECONDS);
	}

	/**
	 * Synchronized, so two threads that reach this first can't make two clients.
	 */
	public static synchronized OkHttpClientManager getInstance() {
		if (instance == null) {
			instance = new OkHttpClientManager();
		}
		return instance;
	}

	/** A form parameter. */
	public static class Param {
		public String key;
		public String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/** Posts the params as a form, synchronously. */
	public static Response post(String url, Param... params) throws IOException {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Param param : params) {
			// A null value is sent as an empty field.
			form.add(param.key, param.value == null ? "" : param.value);
		}
		// The caller gets the open Response and must close its body.
		return getInstance().client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
	}

	/** The body of a GET, synchronously. */
	public static String getAsString(String url) throws IOException {
		// The status is not checked, so the body of an error reply comes back as text too.
		return getInstance().client.newCall(new Request.Builder().url(url).build()).execute().body().string();
	}
}
