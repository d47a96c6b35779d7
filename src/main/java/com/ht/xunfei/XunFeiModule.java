/*
 * Exposes speech dictation to the web layer. jsmethod_startTraslate creates one TraslateService
 * from the XunFei app id feature value, attaches a listener and starts listening; the listener
 * answers the latest module context with a JSON object holding success, msg and, on success, the
 * recording path. Cancelling or cleaning the module cancels and destroys the recognizer and drops
 * the service, so the next start builds a new one.
 */
package com.ht.xunfei;

import com.ht.xunfei.service.TraslateService;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class XunFeiModule extends UZModule {

    private UZModuleContext moduleContext;
    private TraslateService traslateService;

    public XunFeiModule(UZWebView webView) {
        super(webView);
    }

    /**
     * 启动语音听写
     */
    public void jsmethod_startTraslate(UZModuleContext context) {
        // Stored so listener callbacks answer the most recent start call.
        moduleContext = context;
        if (traslateService == null) {
            traslateService = new TraslateService(context.getContext(), getFeatureValue("XunFei","app_id_android"));
        }
        // A new listener is set on each start, replacing the previous one.
        traslateService.setMessageListener(new ResultListener());
        traslateService.startListening();
    }

    /**
     * 取消语音听写
     */
    public void jsmethod_cancelTraslate(UZModuleContext context) {
        if (traslateService != null) {
            traslateService.cancelSpeech();
            traslateService = null;
        }
    }

    @Override
    protected void onClean() {
        super.onClean();
        if (traslateService != null) {
            traslateService.cancelSpeech();
            traslateService = null;
        }
    }

    class ResultListener implements TraslateService.MessageListener {

        @Override
        public void Error(String message) {
            // Listening is stopped before the error is sent; a JSON failure is swallowed and then
            // no callback is sent.
            traslateService.stopListening();
            try {
                JSONObject ret = new JSONObject();
                ret.put("success", false);
                ret.put("msg", message);
                moduleContext.success(ret, false);
            } catch (Exception e) {
            }
        }

        @Override
        public void Success(String message) {
            traslateService.stopListening();
            try {
                JSONObject ret = new JSONObject();
                ret.put("success", true);
                ret.put("msg", message);
                // Adds the fixed recording path where the service saves the audio.
                ret.put("path",TraslateService.LoadPath);
                moduleContext.success(ret, false);
            } catch (Exception e) {
            }
        }
    }
}
