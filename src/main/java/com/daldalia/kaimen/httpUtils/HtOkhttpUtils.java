/*
 * Wraps OkHttpClientManager's static request calls in two helpers that return the response body as
 * a String, or null when the request throws or, for POST, when the status is not 200. The
 * constructor only stores the manager singleton in a static field; neither helper reads that
 * field.
 */
package com.daldalia.kaimen.httpUtils;

import com.squareup.okhttp.Response;

public class HtOkhttpUtils {
	static OkHttpClientManager okHttpClientManager;
	
	public HtOkhttpUtils(){
	   okHttpClientManager=OkHttpClientManager.getInstance();
	}
	
	 /**
     * 普通post请求
     *
     * @param url    url
     * @param params Param[]
     * @return String
     */
	public static String HtHttpPost(String url, OkHttpClientManager.Param... params) {
		String sData = null;
		try {
			Response response = OkHttpClientManager.post(url, params);//同步执行
			int sCode = response.code();
			
			// Any other status, including other 2xx codes, falls through and returns null, the
			// same as a failed request.
			if (sCode == 200) {
				sData = response.body().string();
				
			}
			return sData;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sData;
	}

	 /**
     * 普通get请求
     *
     * @param url    url
     * @param params Param[]
     * @return String
     */
	 
	    public static String HtHttpGet(String url,  OkHttpClientManager.Param... params) {
	        try {
	            if(params!=null&&params.length>0) {
	            	// Builds the query string by plain concatenation with values appended as
	            	// given; e.g. params a=1, b=2 turn /x into /x?a=1&b=2.
	            	url +="?";
	                for (int i = 0; i < params.length; i++) {
	                	url+=params[i].key + "=" + params[i].value;
	  	              if (i != params.length - 1) {
	  	            	  url += "&";
	  	                }
	                }
	            }
	            
	            return OkHttpClientManager.getAsString(url);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
	    
	 
	
}
