/*
 * Opens WebViewActivity with the "url" and "title" values from the JavaScript call passed as
 * intent extras.
 */
package com.daldalia.module;

import android.content.Intent;

import com.daldalia.webview.activity.WebViewActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class WebViewModule extends UZModule {


    public WebViewModule(UZWebView webView) {
        super(webView);
    }

    @UzJavascriptMethod
    public void jsmethod_initWebView(UZModuleContext moduleContext) {
        String url=moduleContext.optString("url");
        String title=moduleContext.optString("title");
        Intent intentActivity=new Intent(moduleContext.getContext(),WebViewActivity.class);
        intentActivity.putExtra("url",url);
        intentActivity.putExtra("title",title);
        // No callback is sent back to JavaScript; control passes entirely to the new activity.
        moduleContext.getContext().startActivity(intentActivity);
    }



}
