/*
 * Adds an initHardWare method to the APICloud script bridge. If the package com.daldalia.cu2.main
 * is installed, it launches that app's LogoActivity in a new task. Otherwise it opens
 * HardwareExplainActivity for result, passing AppName and AppPath. When that screen returns
 * RESULT_OK, onActivityResult answers the saved module context with data "goBuy" and success "1".
 * The call context is kept in static fields so the later result can reach it.
 */
package com.ht.apicloud.module;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrobex.haitao.hardware.HardwareExplainActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HTHardWareModule extends UZModule {

	private static Context context;
	/**
	 * Static so onActivityResult, which receives no module context, can answer the call saved by
	 * the most recent initHardWare.
	 */
	private static UZModuleContext moduleContext;

	public HTHardWareModule(UZWebView webView) {
		super(webView);
	}

	@UzJavascriptMethod
	public void jsmethod_initHardWare(UZModuleContext moduleContext) {
		context = moduleContext.getContext();
		HTHardWareModule.moduleContext = moduleContext;
		if (isAvilible("com.daldalia.cu2.main")) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.daldalia.cu2.main",
					"com.jwkj.activity.LogoActivity"));
			// Required because the activity is started from a context that may not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, HardwareExplainActivity.class);
			String appName = moduleContext.optString("AppName");
			String appPath = moduleContext.optString("AppPath");
			intent.putExtra("AppName", appName);
			intent.putExtra("AppPath", appPath);
			// Request code 1 is passed, but onActivityResult checks only the result code.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Builds the list of every installed package name and tests it for an exact match of
	 * packageName; a null package list gives false.
	 */
	private boolean isAvilible(String packageName) {

		final PackageManager packageManager = getContext().getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as cancel, sends no reply to the script callback.
		if (resultCode == Activity.RESULT_OK) {
			try {
				JSONObject ret = new JSONObject();
				ret.put("data", "goBuy");
				ret.put("success", "1");
				moduleContext.success(ret, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
