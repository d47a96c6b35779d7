/*
 * Exposes one script method that opens CreditActivity on a URL supplied by the caller, passing
 * fixed black title and white navigation colors as extras.
 */
package com.ht.module;

import android.content.Intent;

import com.ht.app.CreditActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class DuiBaModule extends UZModule {
	
	
	public DuiBaModule(UZWebView webView) {
		super(webView);
	}
	
	public void jsmethod_openDuiBa(UZModuleContext moduleContext){
		String url=moduleContext.optString("url");
		Intent intent = new Intent(moduleContext.getContext(), CreditActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("titleColor", "#000000");
		intent.putExtra("navColor", "#ffffff");
		startActivity(intent);
	}

	@Override
	protected void onClean() {
	}

}
