/*
 * Opens the watch screen from JavaScript. It first copies the upload base URL and API key from the
 * module's feature configuration into static Contants fields, then saves the caller's sqUserId in
 * shared preferences.
 */
package com.ht.watch;

import android.content.Intent;

import com.ht.watch.comm.Contants;
import com.ht.watch.util.SharePreferenceUtil;
import com.ht.watch.watch.WatchMainActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class HTWatchModule extends UZModule {

	public HTWatchModule(UZWebView webView) {
		super(webView);
	}
	
	
	@UzJavascriptMethod
	public void jsmethod_openWatch(final UZModuleContext moduleContext){
		
		// Any exception from these steps is caught and ignored, and no result is sent back to
		// JavaScript on either success or failure.
		try{
			Contants.up_load_base_url = getFeatureValue("WatchModule", "base_url");
			Contants.api_key = getFeatureValue("WatchModule", "api_key");
			SharePreferenceUtil share = new SharePreferenceUtil(moduleContext.getContext());
			share.setSqUserId(moduleContext.optString("sqUserId"));
			Intent intent = new Intent(getContext(), WatchMainActivity.class);
			startActivity(intent);
			
		}catch(Exception ex){
			
			
		}
	}
	

}
