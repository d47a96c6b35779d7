/*
 * Obtains and caches the watch token and performs GET requests that carry it. getToken reuses the
 * token stored through SharePreferenceUtil if it was saved within the last 90 minutes. Otherwise
 * it requests the login path, extracts the token with ModuleHelper.dealWatchGetToken, and stores
 * it with the current time. Any non-200 status or exception is swallowed and yields "".
 */
package com.ht.watch.http;

import android.content.Context;

import com.ht.watch.ModuleHelper;
import com.ht.watch.comm.Contants;
import com.ht.watch.util.SharePreferenceUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpWatchService {
	
	/**
	 * get请求 同时携带token参数
	 */
	public static String getDataFromHttp(String url,Context context){
		String result = "";
		try{
			String token = getToken(context);
			// The token is joined with "&", so url must already carry a query. If getToken fails,
			// "" is sent as the token value.
			HttpGet httpRequest = new HttpGet(url+"&watchToken="+token);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		}catch(Exception e){}
		return result;
	}
	
	/**
	 * 获取token 从本地或者http请求中
	 */
	public static String getToken(Context context){
		SharePreferenceUtil shareUtil = new SharePreferenceUtil(context);
		String token = "";
		try{
			if(!judgeTokenOk(context)){
				// 不合法 需要去联网请求
				String loginHttp = Contants.up_load_base_url+Contants.LOGIN_HTTP;
				HttpGet httpRequest = new HttpGet(loginHttp);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					String loginResult = EntityUtils.toString(httpResponse.getEntity());
					ModuleHelper helper = new ModuleHelper();
					token = helper.dealWatchGetToken(loginResult);
					// An empty token is neither stored nor timed, so the next call tries the login
					// again.
					if(token.length() == 0){
						token = "";
					}else if(token.length() > 0){
						// judgeTokenOk reads only this time, so the 90-minute window starts now.
						shareUtil.setTime(System.currentTimeMillis());
						shareUtil.setToken(token);
					}
				}
			}else{
				//合法 直接从本地得到
				token = shareUtil.getToken();
			}
		}catch(Exception e){}
		
		return token;
	}
	
	// 判断token是否合法
	private static boolean judgeTokenOk(Context context){
			SharePreferenceUtil shareUtil = new SharePreferenceUtil(context);
			long preTime = shareUtil.getTime();
			// A stored time of 0 counts as no token saved.
			if(preTime == 0){
				return false; 
			}else{
				// 超时判断 保存后90分钟内有效
				if(judgeTime(preTime)){
					return true;
				}
			}
			return false;
	}
	
	// 具体的判断方法
	private static boolean judgeTime(long preTime){
		long newTimew = System.currentTimeMillis();
		long dis = newTimew - preTime;
		// 1000*60*90 = 5,400,000 ms. A token saved at t is still valid at t+5,400,000 and expires
		// 1 ms later.
		if(dis <= (1000 * 60 * 90)){  //90分钟
			return true; 
		}
		return false;
	}
}
