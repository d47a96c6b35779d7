/*
 * Stand-in for the WeChat app on the phone (another company's app that can't be had here): makes
 * Robolectric's package manager know a package com.tencent.mm signed with the certificate that
 * the served WeChat SDK checks for, so the SDK hands its requests over; the runner prints each
 * request that reaches it.
 */
package com.daldalia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.util.ReflectionHelpers;

public class WeChatApp {

	public static void install(Context context) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = wechat.packageName;
		String certificate = ReflectionHelpers.getStaticField(
				ReflectionHelpers.loadClass(WeChatApp.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
				"WX_APP_SIGNATURE");
		wechat.signatures = new Signature[] {new Signature(certificate)};
		shadowOf(context.getPackageManager()).installPackage(wechat);
	}
}
