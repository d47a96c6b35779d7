/*
 * Uploads one stored record. The caller passes the plain payload and the record id; the payload is
 * AES-encrypted and posted with the SDK version. On a code 0 reply, the matching TempFileStore
 * file is deleted, and a failed or unparsable reply leaves the file in place.
 */
package com.dalretec.eltavex.sdk.core.task;

import android.content.Context;

import com.dalretec.eltavex.sdk.EltavexKeyAgent;
import com.eltavex.sdk.common.util.AesEncryptor;
import com.eltavex.sdk.common.util.LogUtil;
import com.dalretec.eltavex.sdk.core.bluetooth.MDActionListener;
import com.dalretec.eltavex.sdk.core.storage.TempFileStore;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RecordUploadTask extends HttpRequestTask<String, Object> {
    private final String url = "http://wx.doorvendor.example/mdwxserver/pservice/regOpenLogService.aspx";
    private String tag;
    private String recordId;

    public RecordUploadTask(Context context, MDActionListener listener){
        super(context, listener);
        tag = getClass().getSimpleName();
    }

    @Override
    public String getUrl() {
        return "http://develop.wx.doorservice.example/pservice/regOpenLogService.aspx";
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
        // Both params[0] and params[1] are required; fewer arguments throw
        // ArrayIndexOutOfBoundsException.
        List<NameValuePair> nvPairs = defaultParams();
        LogUtil.infoWhenEnabled(tag, params[0]);

        String temp = params[0];
        try {
            temp = AesEncryptor.encryptAes(temp);
        }catch (Exception e){
            // A null value makes encodeParams drop postdata, so only sdk_version is sent.
            temp = null;
            LogUtil.error(tag, "Encrypt postdata failed");
        }
        nvPairs.add(new BasicNameValuePair("postdata", temp));
        nvPairs.add(new BasicNameValuePair("sdk_version", EltavexKeyAgent.JAR_VERSION));
        // Set here on the background thread and read in handleResponse on the main thread;
        // AsyncTask runs doInBackground before onPostExecute, so the value is visible there.
        recordId = params[1];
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
        if(jsonResponse == null) return false;
        LogUtil.infoWhenEnabled(tag, "Response: " + jsonResponse.toString());
        if (this.isSuccess(jsonResponse)) {
            // Without a context the file cannot be opened, so the method falls through and reports
            // false even after a successful upload.
            if(context != null){
                TempFileStore fileStore = new TempFileStore(context, recordId);
                fileStore.deleteFile();
                LogUtil.infoWhenEnabled(tag, "Record " + recordId + " deleted.");
                return true;
            }
        }

        return super.handleResponse(jsonResponse);
    }
}
