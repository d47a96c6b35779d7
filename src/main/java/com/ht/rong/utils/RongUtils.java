/*
 * Connects the current user to the RongIM service and joins chat groups through a backend reached
 * by HTTP POST. initUser stores the user's details in static fields, registers the shared receive
 * listener, then either connects with a token cached in default SharedPreferences under the user
 * id or fetches a new one. getTokenHttp and addGroup each post from a worker thread and pass the
 * response to a Runnable run by the Handler of the calling thread, which parses it with Gson and
 * records the outcome in the same preferences. initUser must run before openGroupChat or a token
 * retry, since both read the static fields.
 */
package com.ht.rong.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.ht.chat.ChatActivity;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps one signed-in user's settings in static fields, so a later initUser call overwrites them
 * for every caller. Each request of getTokenHttp and addGroup keeps its own response.
 */
public class RongUtils {
	private static String baseUrl = null;
	private static String userName = null;
	private static String userId = null;
	private static String userPortraitUri = null;
	private static Context baseContext = null;
	public static RongReceiveMessageListener receiveListener = new RongReceiveMessageListener();

	public static void initUser(final Context context, final String url, final String uId, String name,
			String portraitUri) {
		baseUrl = url;
		userName = name;
		userId = uId;
		userPortraitUri = portraitUri;
		baseContext = context;

		// 应该是专门负责收消息的接口
		RongIMClient.setOnReceiveMessageListener(receiveListener);

		// 本地有缓存的token就直接连接，否则先获取token
		String token = PreferenceManager.getDefaultSharedPreferences(baseContext).getString(
				userId, "default");
		// "default" is the fallback getString returns when nothing is stored under this user id,
		// so it marks a first login; a stored token goes straight to connect.
		if (token.equals("default")) {
			getTokenHttp(baseUrl, userId, userName, userPortraitUri);
		} else {
			connect(token);
		}
	}

	/* 获取token */
	public static void getTokenHttp(final String url, final String userId, final String name,
			final String portraitUri) {
		try {
			// A one-element array lets the worker thread write the response and the callback read
			// it, since both anonymous classes can only capture final locals.
			final String[] result = new String[1];// 本次请求的返回
			// Created on the calling thread, so that thread needs a Looper; callBack then runs
			// there, not on the worker thread.
			final Handler handler = new Handler();
			// 执行完成后，接着操作，主要是用主线程执行
			final Runnable callBack = new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					// A null or empty response ends here without caching a token or connecting.
					if (result[0] == null || result[0].equals("")) {
						return;
					}

					Map<String, Object> map = new Gson().fromJson(result[0], Map.class);
					Boolean b = (Boolean) map.get("success");
					// data.result holds the user as a JSON string, so it is parsed a second time;
					// a missing data entry throws here.
					String userJson = (String) ((Map) map.get("data")).get("result");
					Map<String, Object> user = new Gson().fromJson(userJson, Map.class);

					SharedPreferences mySharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(baseContext);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					// The token is keyed by the userId from the response, which matches the key
					// initUser reads when it equals the id that was sent.
					editor.putString((String) user.get("userId"), (String) user.get("token"));
					editor.commit();

					connect((String) user.get("token"));

				}
			};

			// 另外开一个线程来操作，这样不用阻塞主UI
			Thread thread = new Thread() {
				public void run() {
					// post方式提交的数据
					List<HaitaoProperty> propertys = new ArrayList<HaitaoProperty>();
					HaitaoProperty property = new HaitaoProperty("userId", userId);
					propertys.add(property);
					
					// name and portraitUri are sent only when non-null; userId is always sent.
					if(name!=null){
		                HaitaoProperty property1 = new HaitaoProperty("name", name);
		                propertys.add(property1);
					}
					if(portraitUri!=null){
						HaitaoProperty property1 = new HaitaoProperty("portraitUri", portraitUri);
		                propertys.add(property1);
					}

					result[0] = new HaiTaoHttpServiceHepler().httpPostResult(url + "/chatAction/getToken",
							propertys);
					
					// Hands control back to the Handler's thread once the POST returns, whatever
					// it returned.
					handler.post(callBack);
				}
			};

			thread.start();

		} catch (Exception e) {
		}

	}

	/**
	 * 建立与融云服务器的连接
	 * @param token
	 */
	private static void connect(String token) {
		RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				// A rejected token triggers a fresh fetch with the static user fields; the new
				// token overwrites the cached one in getTokenHttp's callback.
				getTokenHttp(baseUrl, userId, userName,  userPortraitUri);
			}

			@Override
			public void onSuccess(String userid) {
				Log.d("LoginActivity", "--onSuccess" + userid);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.d("LoginActivity", "--onError" + errorCode);
			}
		});
	}
    
	
	/**
	 * 加入并打开聊天室
	 */
	@SuppressLint("ShowToast")
	public static void openGroupChat(Context context, String baseUrl, String userId,
			String groupId, String groupName) {
		 // Reads from baseContext, not the context argument, so initUser must have run. A stored
		 // marker under userId+groupId, for example "u1"+"g7" giving key "u1g7", means the join
		 // already succeeded, so the chat opens with no request.
		 String joined = PreferenceManager.getDefaultSharedPreferences(baseContext).getString(userId+groupId,"default");
		    if(joined.equals("default")){
		    	addGroup( context,  baseUrl,  userId,
						 groupId,  groupName);
		    }else{
		    	// 加入群聊成功后启动页面
				try {
					Intent intent = new Intent(context, ChatActivity.class);
					context.startActivity(intent);
				} catch (Exception e) {

				}
		    }
	}

	/**
	 * 将我自己加入群聊中
	 */
	public static void addGroup(final Context context, final String baseUrl, final String userId,
			final String groupId, final String groupName) {
		try {
			final String[] result = new String[1];// 本次请求的返回
			final Handler handler = new Handler();
			// 执行完成后，接着操作，主要是用主线程执行
			final Runnable callBack = new Runnable() {
				@SuppressLint("ShowToast")
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					if (result[0] == null || result[0].equals("")) {
						return;
					}
					Map<String, Object> map = new Gson().fromJson(result[0], Map.class);
					Boolean b = (Boolean) map.get("success");
					// Gson parses JSON numbers into a Map as Double, so the code is cast to
					// Double. code == 200 unboxes it, and a missing code throws.
					Double code = (Double) ((Map) map.get("data")).get("code");
					// Only code 200 records the join and opens the chat; any other code leaves no
					// marker, so the next openGroupChat asks to join again.
					if (code == 200) {
					   SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext);
					   SharedPreferences.Editor editor = mySharedPreferences.edit();
					   // The stored value only has to differ from "default" for openGroupChat to
					   // treat the group as joined.
					   editor.putString(userId+groupId, userId+groupId);
					   editor.commit();
						// 加入群聊成功后启动页面
						try {
							Intent intent = new Intent(context, ChatActivity.class);
							context.startActivity(intent);
						} catch (Exception e) {

						}					

					}
				}
			};

			// 另外开一个线程来操作，这样不用阻塞主UI
			Thread thread = new Thread() {
				public void run() {
					// post方式提交的数据
					List<HaitaoProperty> propertys = new ArrayList<HaitaoProperty>();
					HaitaoProperty property = new HaitaoProperty("userId", userId);
					propertys.add(property);
					HaitaoProperty property1 = new HaitaoProperty("groupId", groupId);
					propertys.add(property1);
					HaitaoProperty property2 = new HaitaoProperty("groupName", groupName);
					propertys.add(property2);

					result[0] = new HaiTaoHttpServiceHepler().httpPostResult(baseUrl
							+ "/chatAction/joinGroup", propertys);
					handler.post(callBack);
				}
			};

			thread.start();
		} catch (Exception e) {

		}

	}

}
