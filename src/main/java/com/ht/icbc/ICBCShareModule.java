/*
 * Gives the JS layer three ways to share to WeChat through the ShareUtil singleton: plain text, an
 * image URL, or a web page with a title, message and head image. Each method first registers this
 * module and the current call context with ShareUtil, then passes the JS arguments through
 * unchanged, including sceneType.
 */
package com.ht.icbc;

import com.ht.icbc.util.ShareUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ICBCShareModule extends UZModule {
    public ICBCShareModule(UZWebView webView) {
        super(webView);
    }

    @Override
    protected void onClean() {

    }


    public void jsmethod_sendMessageToWX(UZModuleContext moduleContext) {
        // Registering before sharing keeps the stored context tied to this call rather than an
        // earlier one.
        ShareUtil.getShareUtil().setUzModule(this, moduleContext);
        ShareUtil.getShareUtil().shareText(moduleContext.optString("message"), moduleContext.optString("sceneType"));
    }

    public void jsmethod_sendImgToWX(UZModuleContext moduleContext) {
        ShareUtil.getShareUtil().setUzModule(this, moduleContext);
        ShareUtil.getShareUtil().sharePic(moduleContext.optString("imgUrl"), moduleContext.optString("sceneType"));
    }


    public void jsmethod_sendWebToWX(UZModuleContext moduleContext) {
        ShareUtil.getShareUtil().setUzModule(this, moduleContext);
        ShareUtil.getShareUtil().shareWeb(moduleContext.optString("headImgUrl"), moduleContext.optString("url"), moduleContext.optString("title"), moduleContext.optString("message"), moduleContext.optString("sceneType"));
    }

}
