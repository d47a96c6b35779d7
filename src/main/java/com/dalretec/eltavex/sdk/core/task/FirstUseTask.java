/*
 * Sends one AES-encrypted payload and the SDK version as a form POST to a fixed service URL
 * through the HttpRequestTask pipeline. The caller passes the plain payload as the first
 * parameter. The response counts as handled only when its code is 0 and a context was supplied.
 */
package com.dalretec.eltavex.sdk.core.task;

import android.content.Context;

import com.dalretec.eltavex.sdk.EltavexKeyAgent;
import com.eltavex.sdk.common.util.AesEncryptor;
import com.eltavex.sdk.common.util.LogUtil;
import com.dalretec.eltavex.sdk.core.bluetooth.MDActionListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FirstUseTask extends HttpRequestTask<String, Object> {
    private String tag = getClass().getSimpleName();
    private final String url = "http://develop.wx.doorservice.example/pservice/sdkService.aspx";

    public FirstUseTask(Context context, MDActionListener listener){
        super(context, listener);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public List<NameValuePair> buildParams(String... params) {
        return buildPostParams(params);
    }
    /**
     * 构建Post参数
     */
    public List<NameValuePair> buildPostParams(String... params) {
        // params[0] is required; calling with no arguments throws ArrayIndexOutOfBoundsException.
        List<NameValuePair> nvPairs = defaultParams();
        LogUtil.info(tag, params[0]);
        String temp = params[0];
        try {
            temp = AesEncryptor.encryptAes(temp);
        }catch (Exception e){
            // With a null value, encodeParams later leaves out the postdata pair, so the request
            // carries only sdk_version.
            temp = null;
            LogUtil.error(tag, "Encrypt postdata failed");
        }
        nvPairs.add(new BasicNameValuePair("postdata", temp));
        nvPairs.add(new BasicNameValuePair("sdk_version", EltavexKeyAgent.JAR_VERSION));

        return nvPairs;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        handleResult(jsonObject);
    }

    @Override
    protected void handleResult(JSONObject jsonObject) {
        super.handleResult(jsonObject);
    }

    @Override
    protected boolean handleResponse(JSONObject jsonResponse) {
        // Returns true only for a code 0 response with a non-null context; every other case,
        // including a null response, yields false.
        if(jsonResponse == null) return false;
        LogUtil.info(tag, "Response: " + jsonResponse.toString());
        if (this.isSuccess(jsonResponse)) {
            if(context != null){
                return true;
            }
        }

        return super.handleResponse(jsonResponse);
    }
}
