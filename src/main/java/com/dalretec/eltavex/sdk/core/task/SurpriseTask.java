/*
 * Requests a list of BigSurprise items for a user and community. It posts userId, community and
 * timestamp as plain form fields, without the encryption the other tasks apply. The parsed list
 * goes to the SurpriseListener passed in, or null when parsing throws a CodedException.
 * handleResponse itself always reports false.
 */
package com.dalretec.eltavex.sdk.core.task;

import android.content.Context;

import com.eltavex.sdk.common.util.CodedException;
import com.eltavex.sdk.common.util.LogUtil;
import com.eltavex.sdk.common.util.ServerErrorParser;
import com.dalretec.eltavex.sdk.core.bluetooth.MDActionListener;
import com.dalretec.eltavex.sdk.core.model.BigSurprise;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SurpriseTask extends HttpRequestTask<String, Object> {
    private final String tag = getClass().getSimpleName();
    private final String url = "http://203.0.113.10:18080/mdserver/service/advertisement";
    private SurpriseListener callback ;

    public SurpriseTask(Context context, MDActionListener listener, SurpriseListener callback){
        super(context, listener);
        this.callback = callback;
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
        // Expects at least three params, in the order user id, community, timestamp; fewer throw
        // ArrayIndexOutOfBoundsException.
        List<NameValuePair> nvpairs = new ArrayList<>();
        nvpairs.add(new BasicNameValuePair("userId", params[0]));
        nvpairs.add(new BasicNameValuePair("community", params[1]));
        nvpairs.add(new BasicNameValuePair("timestamp", params[2]));
        return nvpairs;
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
        // Unlike the other tasks there is no null check here, so a failed request hands null
        // straight to BigSurprise.parseList.
        LogUtil.info(tag, "Response : " + jsonResponse);
        try {
            List<BigSurprise> surpriseList = BigSurprise.parseList(jsonResponse);
            if(callback != null){
                callback.onResult(surpriseList);
            }else{
                LogUtil.error(tag, "Null mtaskuicallback ");
            }
        }catch (CodedException e){
            e.printStackTrace();
            // The listener gets null on a parse error, so implementations must treat null as
            // failure.
            if(callback != null) {
                callback.onResult(null);
            }
            new ServerErrorParser(e.getCode(), e.getMessage());
        }

        return false;
    }

    /**
     * onResult receives either the list from parseList or null, typed as Object, so
     * implementations must cast it.
     */
    public interface SurpriseListener{
        void onResult(Object msg);
    }

}
