/*
 * Holds one HTTP response's status code, charset and decoded body text, filled in by
 * HttpRequester.
 */
package com.dalretec.eltavex.sdk.common.http;

import com.eltavex.sdk.common.util.LogUtil;

public final class HttpResult {
    protected String charset;
    protected String content;
    protected int statusCode = -1;
    private String tag = getClass().getSimpleName();

    /**
     * Logs an error for null or empty content but still returns it.
     */
    public String getContent() {
        if (content == null || content.length() == 0) {
            LogUtil.error(tag, "API_HTTP_NO_DATA ");
        }
        return content;
    }

    public void setContent(String tempContent) {
        this.content = tempContent;
    }

    @Override
    public String toString() {
        return getContent();
    }

}
