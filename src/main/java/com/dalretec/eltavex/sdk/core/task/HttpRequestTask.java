/*
 * Runs one HTTP request per task instance off the main thread and hands the parsed JSON back on
 * it. doInBackground has a subclass build name/value pairs, URL-encodes them and sends them by GET
 * or POST according to getMethod. A non-empty body is parsed to a JSONObject, and any failure
 * along the way yields null. onPostExecute passes the result through handleResult to
 * handleResponse, which subclasses override to act on it; isSuccess treats a code of 0 as success.
 */
package com.dalretec.eltavex.sdk.core.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.dalretec.eltavex.sdk.common.http.HttpRequester;
import com.dalretec.eltavex.sdk.common.http.HttpResult;
import com.eltavex.sdk.common.util.CommonUtil;
import com.eltavex.sdk.common.util.LogUtil;
import com.dalretec.eltavex.sdk.core.bluetooth.MDActionListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过AsyncTask加载网络请求
 */
public abstract class HttpRequestTask<Params, Progress>
		extends AsyncTask<Params, Progress, JSONObject> {
	
	/**
	 * Subclasses test this for null before using it in handleResponse.
	 */
	protected Context context;

    protected MDActionListener listener;
    @Override
    protected JSONObject doInBackground(Params[] params) {
        return doRequest(params);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        handleResult(jsonObject);
    }

    /**
     * 构造方法
     */
    public HttpRequestTask(Context context, MDActionListener listener){
		this.context = context;
        this.listener = listener;
	}

    /**
     * TextUtils.isEmpty covers both null and empty content, so an unreachable server gives null
     * without any parsing.
     */
    protected JSONObject doRequest(final Params... params) {

        try{
            String content = fetchContent(params);
            if(!TextUtils.isEmpty(content)){
                return new JSONObject(content);
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 处理返回结果
     */
    protected void handleResult(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // A failed request or a body that is no JSON gives null, which each handleResponse answers
        handleResponse(jsonObject);

    }

    /** 添加公共参数 */
    protected List<NameValuePair> defaultParams() {
        // Returns a fresh mutable list on each call, and subclasses append their own pairs to it.
        List<NameValuePair> pairs = new ArrayList<>();
        return pairs;
    }

    @SafeVarargs
    protected final String fetchContent(final Params... params) {
        String result = null;
        String paramString = "";
        try {
            // If encoding fails, the exception is printed and the request is still sent with an
            // empty parameter string.
            paramString = encodeParams(buildParams(params));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        LogUtil.infoWhenEnabled("BaseRequestTask", "Content: " + paramString);
        String url = getUrl();
        HttpRequester httpRequester = new HttpRequester();
        HttpResult httpResult = null;
        try {
            // 0 为 GET，参数拼接到 URL 上
            switch (getMethod()) {
                case 0:
                    url += "?" + paramString;
                    break;
                case 1:
                    break;
            }
            Map<String, String> requestHeaders = new HashMap<String, String>();
            Map<String, String> responseHeaders = null;
            switch (getMethod()) {
                //GET
                case 0: {
                    LogUtil.infoWhenEnabled("BaseRequestTask", "Http Get begin");
                    requestHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                    httpResult = httpRequester.get(url, requestHeaders, responseHeaders);
                    break;
                }
                //POST
                case 1: {
                    LogUtil.infoWhenEnabled("BaseRequestTask", "Http Post begin");
                    // POST sends the encoded string as the body and adds no request headers.
                    httpResult = httpRequester.post(url, requestHeaders, paramString);
                    break;
                }
                // Any method other than 0 or 1 sends nothing and leaves httpResult null, which is
                // logged as a network error and returns null.
                default: {
                    break;
                }
            }
            if (httpResult != null) {
                result = httpResult.getContent();
                LogUtil.infoWhenEnabled("BaseRequestTask", result);
            } else {
                LogUtil.infoWhenEnabled("BaseRequestTask", "Network error!");
            }
        } catch (Exception ex) {
            // Any exception while sending is printed and turns the result into null instead of
            // reaching the caller.
            ex.printStackTrace();
            result = null;
        }


        return result;
    }

    /**
     * 将参数编码为 URL 查询串
     */
    private String encodeParams(List<NameValuePair> nvps) throws UnsupportedEncodingException {
        // Joins pairs as name=value with "&", encoding both in UTF-8. For example, ("a","x y") and
        // ("b","é") become "a=x+y&b=%C3%A9". A pair whose value is null contributes no name or
        // value.
        boolean first = true;

        StringBuilder result = new StringBuilder();
        for (NameValuePair nvp : nvps) {
            if (first)
                first = false;
            else
                result.append("&");
            if (nvp.getValue() != null) {
                result.append(URLEncoder.encode(nvp.getName(), "UTF-8"));
                result.append("=");
                String value = nvp.getValue();
                if (nvp.getValue() != null)
                    value = nvp.getValue();
                result.append(URLEncoder.encode(value, "UTF-8"));
                LogUtil.info("BaseRequestTask", "Name: " + nvp.getName() + " Value: " + value);
            }
        }
        return result.toString();
    }



    public abstract String getUrl();

    public abstract List<NameValuePair> buildParams(Params... params);

    public abstract int getMethod();

    protected int getResultCode(JSONObject jsonObject){
        return CommonUtil.getInt(jsonObject, "code");
    }

    public final boolean isSuccess(JSONObject jsonObject){
        // A null object is never a success, so getResultCode only sees non-null input on this
        // path.
        return jsonObject != null && getResultCode(jsonObject) == 0;
    }


    /**
     * 处理响应结果
     */
    protected boolean handleResponse(JSONObject jsonResponse) {

        // By default every response counts as unhandled; subclasses return true only for outcomes
        // they acted on. handleResult ignores the returned flag.
        return false;
    }
	/**
	 * On API 14 and above, routing through THREAD_POOL_EXECUTOR lets several tasks run at once
	 * instead of queuing behind one another on AsyncTask's default serial executor.
	 */
	@SafeVarargs
    public final void executeTask(final Params... params){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            //sdk版本小于14时，用默认方式执行
            execute(params);
        }else{
            //14及以上时用 THREAD_POOL_EXECUTOR 执行
            startOnExecutor(params);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SafeVarargs
    private final void startOnExecutor(final Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
