/*
 * Static helpers that send requests through OkHttpClientManager and return the response body as a
 * String, or null on failure. POST adds token and sign parameters built from the caller's
 * parameters, while GET puts the caller's parameters in the query string.
 */
package com.ht.watch.http.okhttp;

import com.daldalia.kaimen.httpUtils.OkHttpClientManager;
import com.daldalia.kaimen.httpUtils.OkHttpClientManager.Param;
import com.squareup.okhttp.Response;

public class HtOkhttpUtils {
	
	static OkHttpClientManager okHttpClientManager;

	public HtOkhttpUtils() {
		okHttpClientManager = OkHttpClientManager.getInstance();
	}

	
	/**
	 * 以post方式提交数据
	 */
	public static String HtHttpPost(String url, Param... params) {
		String responseBodyStr = null;
		try {

			// Without parameters the array has room only for token at index 0 and sign at index 1.
			// With a=x and b=y it has four slots, and values becomes "1axby".
			Param[] params1 = new Param[2];
			String values = "1";
			int index = 0;
			if (params != null && params.length > 0) {
				params1 = new Param[params.length + 2];
				for (Param param : params) {
					values += param.key + param.value;
					params1[index] = param;
					index++;
				}
			}
			// The token is cut to its first 100 characters, and the sign is computed from that
			// shortened text.
			if (values.length() > 100) {
				values = values.substring(0, 100);
			}
			String sign = DesUtil.encrypt(values, "YOUR_KEY");
			params1[index] = new Param("token", values);
			params1[index + 1] = new Param("sign", sign);

			Response response = OkHttpClientManager.post(url, params1);
			// A non-200 response leaves the result null, and so does any thrown exception.
			if (response.code() == 200) {
				responseBodyStr = response.body().string();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBodyStr;
	}
	
	
	/**
	 * 以get方式获取数据
	 */
	public static String HtHttpGet(String url, Param... params) {
		String responseBodyStr = null;
		try {
			if (params != null && params.length > 0) {
				// For example, params a=1 and b=2 turn url into url?a=1&b=2, and no parameters
				// leave url unchanged.
				url = url + "?";
				for (int i = 0; i < params.length; i++) {
					url = url + params[i].key + "=" + params[i].value;
					if (i != params.length - 1) {
						url = url + "&";
					}
				}
			}
		    responseBodyStr  = OkHttpClientManager.getAsString(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBodyStr;
	}

}
