/*
 * Exposes three JavaScript-callable methods to the hybrid web view. One opens the location screen.
 * The other two first copy serviceId and entityName from the call into the static Contacts fields,
 * then either open the trace screen or start tracing through the shared trace client.
 */
package com.daldalia.module;

import android.content.Intent;

import com.baidu.trace.Trace;
import com.daldalia.activity.GuiJiActivity;
import com.daldalia.activity.LocaitonActivity;
import com.daldalia.utils.Contacts;
import com.daldalia.utils.LBSTraceClientGetter;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class GuiJiModule extends UZModule{
	
	/**
	 * Built only on the first initTrace call and reused afterwards, so later calls with a
	 * different serviceId or entityName update Contacts but not this Trace.
	 */
	private Trace trace;
	
	int traceType = 2;


	public GuiJiModule(UZWebView webView) {
		super(webView);
		
	}

	@UzJavascriptMethod
	public void jsmethod_showLocation(UZModuleContext moduleContext){
		
		Intent intent = new Intent(moduleContext.getContext(), LocaitonActivity.class);
		startActivity(intent);
		
	}
	
	@UzJavascriptMethod
	public void jsmethod_getTrace(UZModuleContext moduleContext){
		
		Contacts.serviceId = moduleContext.optLong("serviceId");
		
		Contacts.entityName = moduleContext.optString("entityName");
		
		Intent intent = new Intent(moduleContext.getContext(), GuiJiActivity.class);
		startActivity(intent);
	}
	
	
	@UzJavascriptMethod
	public void jsmethod_initTrace(UZModuleContext moduleContext){
		
		Contacts.serviceId = moduleContext.optLong("serviceId");
		
		Contacts.entityName = moduleContext.optString("entityName");
		
		if(trace == null)
		{
			// 初始化轨迹服务
			trace = new Trace(moduleContext.getContext().getApplicationContext(), Contacts.serviceId, Contacts.entityName, traceType);
		}
		
		LBSTraceClientGetter.getInstance(moduleContext.getContext()).startTrace(trace);
		
	}

}
