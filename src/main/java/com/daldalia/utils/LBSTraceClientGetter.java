/*
 * Lazily builds one process-wide trace client on the application context and returns that same
 * client on every later call. Its gather and pack intervals are set only when it is created.
 */
package com.daldalia.utils;

import android.content.Context;

import com.baidu.trace.LBSTraceClient;

public class LBSTraceClientGetter {

	
	private static LBSTraceClient client;
	
	//配置每十秒钟获取一个点，每十秒钟压缩一次。
	private final static int packInterval = 10;
	private final static int gatherInterval = 10;
	
	public static LBSTraceClient getInstance(Context context)
	{
		if(client == null)
		{
			client = new LBSTraceClient(context.getApplicationContext());
			
			//设置采集周期和打包周期
			client.setInterval(gatherInterval, packInterval);
			
		}
		
		return client;
	}
	
	
	
}
