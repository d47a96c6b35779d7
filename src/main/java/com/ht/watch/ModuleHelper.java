/*
 * Reads the watch service's JSON replies for fetching a token, binding and unbinding a device,
 * measuring heart rate and blood pressure, and saving blood-pressure settings, and turns each
 * reply into a return value and toast messages. Most handlers read an integer "state", where 0
 * means success; on state 1, a "code" picks the message. The measurement handlers check a boolean
 * "success" instead. showToast posts to the UI thread, so its context must be an Activity.
 */
package com.ht.watch;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ht.watch.util.HtGson;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ModuleHelper {

	/*
	 * 显示提示
	 */
	private void showToast(final Context context, final String msg)
	{
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	
	/*
	 * 处理获取token的返回信息
	 */
	public  String dealWatchGetToken(String resultString)
	{
		if(resultString == null)
		{
			return "";
		}
		
		// The reply is parsed twice, because "data" is itself a JSON string. For example,
		// {"success":true,"data":"{\"state\":0,\"result\":{\"accessToken\":\"abc\"}}"} returns
		// abc, while a false success, a nonzero state or a missing result returns an empty string.
		JsonObject jsObj = new Gson().fromJson(resultString, JsonObject.class);
		if(jsObj == null)
		{
			return "";
		}
		
		if(jsObj.get("success") == null ||
				!jsObj.get("success").getAsBoolean())
		{
			return "";
		}
		
		String dataStr = jsObj.get("data").getAsString();
		
		//第二次解析
		JsonObject mjs = HtGson.fromJson(dataStr, JsonObject.class);
		if(mjs.get("state").getAsInt() != 0)
		{
			return "";
		}
		
		if(mjs.get("result") == null)
		{
			return "";
		}
		
		JsonObject data = mjs.get("result").getAsJsonObject();
		if(data == null)
		{
			return "";
		}
		
		return data.get("accessToken").getAsString();
	}
	
    /*
	 * 处理绑定设备的返回信息
	 */
	public  boolean dealBindService(Context context, String resultStr)
	{
		if(resultStr == null)
		{
			showToast(context, "绑定设备错误");
		}else{
			JsonObject obj = new Gson().fromJson(resultStr, JsonObject.class);
			// Returns true only for state 0. State 1 with code 106 shows the already-bound
			// message, and any other state or code returns false with no message.
			if(obj.get("state").getAsInt() == 0)
			{
				return true;
			}else if( 
				obj.get("state").getAsInt() == 1 &&
				obj.get("code").getAsInt() == 106
				) {
					showToast(context, "设备已经绑定");
			}
		}
		
		return false;
	}
	
	/*
	 * 处理解绑定设备的返回信息
	 */
	public  void dealUnBindService(UZModuleContext moduleContext, String resultStr)
	{
		if(resultStr == null)
		{
			showToast(moduleContext.getContext(), "解绑定设备错误");
		}else{
			JsonObject obj = new Gson().fromJson(resultStr, JsonObject.class);
			// Reports only through toasts. State 0 means success; under state 1, code 103 means
			// already unbound and code 108 means the device is not the caller's. Any other reply
			// shows nothing.
			if(obj.get("state").getAsInt() == 0)
			{
				showToast(moduleContext.getContext(), "解绑定成功");
			}else if(obj.get("state").getAsInt() == 1 && 
					obj.get("code").getAsInt() == 103
					) {
				showToast(moduleContext.getContext(), "设备已经解绑");
			} else if(obj.get("state").getAsInt() == 1 && 
					obj.get("code").getAsInt() == 108)
			{
				showToast(moduleContext.getContext(), "设备不属于你");
			}
		}
	}
	
	
	/*
	 * 处理测量心率的返回信息
	 */
	public  boolean dealHeartRate(Context context, String resultStr)
	{
		if(resultStr == null || resultStr.length() == 0)
		{
			showToast(context, "测量错误");
		}else{
			JsonObject obj = new Gson().fromJson(resultStr, JsonObject.class);
			// The has check covers a missing key; a present but false success returns false
			// without a toast, unlike empty input.
			if(obj.has("success")
					 && obj.get("success").getAsBoolean()
					)
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	
	/*
	 * 处理测量血压的返回信息
	 */
	public  boolean dealBloodPreasure(Context context, String resultStr)
	{
		if(resultStr == null || resultStr.length() == 0)
		{
			showToast(context, "测量错误");
		}else{
			JsonObject obj = new Gson().fromJson(resultStr, JsonObject.class);
			if(obj.has("success")
					 && obj.get("success").getAsBoolean())
			{
				return true;
			}
		}
		
		return false;
	}
	
	/*
	 * 处理血压设置的返回信息
	 */
	public  boolean dealBloodSet(Context context, String resultStr)
	{
		if(resultStr == null)
		{
			// Null input, success and the offline case (state 1, code 105) call Toast directly on
			// the caller's thread. The busy case (code 104) and every other reply go through
			// showToast.
			Toast.makeText(context, "设置错误", Toast.LENGTH_LONG).show();
		}else{
			JsonObject obj = new Gson().fromJson(resultStr, JsonObject.class);
			if(obj.get("state").getAsInt() == 0)
			{
				Toast.makeText(context, "设置成功", Toast.LENGTH_LONG).show();
				
				return true;
			}else if(obj.get("state").getAsInt() == 1 && 
					obj.get("code").getAsInt() == 105
					) {
				Toast.makeText(context, "设备离线", Toast.LENGTH_LONG).show();
			} else if(obj.get("state").getAsInt() == 1 && 
					obj.get("code").getAsInt() == 104)
			{
				showToast(context, "设备繁忙请稍后重试");
			}else{
				showToast(context, "设置错误");
			}
		}
		
		return false;
	}
}
