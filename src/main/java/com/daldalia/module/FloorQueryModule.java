/*
 * Opens QueryFloorActivity for the page after storing the call's context in the static
 * MyStatic.moduleContext, where other code can reach it.
 */
package com.daldalia.module;

import android.content.Intent;

import com.daldalia.floorquery.QueryFloorActivity;
import com.daldalia.staticclass.MyStatic;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class FloorQueryModule extends UZModule {

    public FloorQueryModule(UZWebView webView) {
        super(webView);
    }
    @UzJavascriptMethod
    public void jsmethod_queryFloor(UZModuleContext moduleContext){
        MyStatic.moduleContext = moduleContext;
        Intent intent = new Intent(getContext(), QueryFloorActivity.class);
        startActivity(intent);
    }
    /**
     * Empty body, so super.onClean() is not called.
     */
    @Override
    protected void onClean() {
    }
}
