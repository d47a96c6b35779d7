/*
 * Exposes two JavaScript methods: one initialises the local database through InitHTDBService, and
 * one starts location updates through BaiduMapLocationService. onClean drops the saved callback
 * and the service reference.
 */
package com.daldalia.module;

import com.daldalia.dbservice.InitHTDBService;
import com.daldalia.locationservice.BaiduMapLocationService;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class LocationModule extends UZModule {
    /**
     * Static, so every module instance shares the most recent caller of jsmethod_startLocation.
     */
    public static UZModuleContext mJsCallback;
    private BaiduMapLocationService locationService;
    private InitHTDBService dbService;

    public LocationModule(UZWebView webView) {
        super(webView);
    }

    @UzJavascriptMethod
    public void jsmethod_initDb(UZModuleContext moduleContext){
        
        if (dbService==null){
            dbService=new InitHTDBService();
        }
        dbService.initDb(getContext());
    }

    @UzJavascriptMethod
    public void jsmethod_startLocation(UZModuleContext moduleContext) {
        
        mJsCallback = moduleContext;
        if (locationService == null){
            locationService=new BaiduMapLocationService();
        }
        // The application context is passed so the service does not keep this view's context.
        locationService.initLocation(getContext().getApplicationContext(),true);
    }

    @Override
    protected void onClean() {
        if (mJsCallback != null) {
            mJsCallback = null;
        }
        if (locationService != null){
            locationService=null;
        }
    }
}
