/*
 * Stand-in for the WeChat app on the phone (another company's app that can't be had here): makes
 * Robolectric's package manager know a package com.tencent.mm signed with the certificate that
 * the served WeChat SDK checks for, so the SDK hands its requests over; the runner prints each
 * request that reaches it. A share request is taken and answered as WeChat does: a
 * SendMessageToWX.Resp (errCode 0) sent to the requesting app's WXEntryActivity by the SDK's own
 * message channel.
 */
package com.daldalia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.util.ReflectionHelpers;

public class WeChatApp {

	private static final String PACKAGE = "com.tencent.mm";

	public static void install(Context context) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = PACKAGE;
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = wechat.packageName;
		String certificate = ReflectionHelpers.getStaticField(
				ReflectionHelpers.loadClass(WeChatApp.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
				"WX_APP_SIGNATURE");
		wechat.signatures = new Signature[] {new Signature(certificate)};
		shadowOf(context.getPackageManager()).installPackage(wechat);
	}

	/** Takes a request that reached WeChat; a share request is answered as done. */
	public static void answer(Context context, Intent request) {
		if (request.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req(request.getExtras());
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.transaction = req.transaction;
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
		args.bundle = bundle;
		args.content = request.getStringExtra("_mmessage_content");
		// Sent from WeChat's side of the channel: the message names WeChat as its sender.
		MMessageActV2.send(new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return PACKAGE;
			}
		}, args);
	}
}
