/*
 * Bridges two script calls to chat helpers through static fields in Constants. initChat must run
 * first, because it stores the user id and reads base_url from the HT_Rong feature configuration,
 * and openGroupChat later reuses that base URL.
 */
package com.ht.module;

import com.ht.chat.utils.FaceConversionUtil;
import com.ht.rong.utils.Constants;
import com.ht.rong.utils.RongUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class HTCHATModule extends UZModule {
	public HTCHATModule(UZWebView webView) {
		super(webView);
	}

	@UzJavascriptMethod
	public void jsmethod_initChat(UZModuleContext moduleContext) {
		Constants.USERID = moduleContext.optString("userId");
		Constants.BASE_URL = getFeatureValue("HT_Rong", "base_url");
		// The user id fills two parameter slots of initUser; the face text is loaded on a separate
		// thread so this call returns without waiting for it.
		RongUtils.initUser(moduleContext.getContext(), Constants.BASE_URL, Constants.USERID, Constants.USERID, null);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(getContext());	
			}
		}).start();
	}

	public void jsmethod_openGroupChat(UZModuleContext moduleContext) {
		Constants.GROUP_ID = moduleContext.optString("groupId");
		Constants.GROUP_NAME = moduleContext.optString("groupName");
		// Overwrites the user id stored by initChat with the one given here.
		Constants.USERID = moduleContext.optString("userId");
		RongUtils.openGroupChat(moduleContext.getContext(), Constants.BASE_URL, Constants.USERID, Constants.GROUP_ID,"haitao");
	}
}
