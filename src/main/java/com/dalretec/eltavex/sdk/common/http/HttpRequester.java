/*
 * Sends HTTP GET and POST requests through Apache HttpClient and turns each response into an
 * HttpResult holding status code, charset and body text. The public get and post call sendRequest,
 * which calls execute to build a fresh client, apply the system proxy and timeouts, append GET
 * query parameters, attach headers and body, and run the request. sendRequest then takes the
 * charset from Content-Type, unzips gzip bodies, reads the text and shuts down the client's
 * connection manager. The httpClient field is replaced on every execute call, so closeConnections
 * acts on the client of the latest request. get retries failed requests; post tries once.
 */
package com.dalretec.eltavex.sdk.common.http;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;
import android.os.PowerManager;

import com.eltavex.sdk.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.BufferOverflowException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public final class HttpRequester {
    /**
     * Read once in the constructor from the system default proxy host and port; null means
     * requests go out without a proxy.
     */
    private HttpHost proxyHost = null;
    private DefaultHttpClient httpClient = null;
    private Context context = null;
    /**
     * Timeouts in milliseconds applied to each new client: 5000 to connect, 3000 to wait for data
     * on the socket.
     */
    private int connectTimeout = 5000;
    private int socketTimeout = 3000;

    public HttpRequester() {
        String proxyHostName = Proxy.getDefaultHost();
        if (proxyHostName != null) {
            proxyHost = new HttpHost(proxyHostName, Proxy.getDefaultPort());
        } else {
            proxyHost = null;
        }
    }

    private String tag = getClass().getSimpleName();

    /**
     * Shuts down the connection manager of the client from the latest execute call; any exception,
     * including the one raised when no client exists yet, is swallowed.
     */
    public void closeConnections() {
        try {
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
        }
    }

    /**
     * Retries while the result is null or its status is not 200. iCount runs from 0 to 3, so there
     * are at most four attempts; after four failures the last result, possibly null, is returned.
     * When context is set and the screen is off or PowerManager is unavailable, retrying stops
     * after the failed attempt; with no context the screen check is skipped.
     */
    public HttpResult get(String url, Map<String, String> params, final Map<String, String> headers) {
        int iCount = 0;
        HttpResult result = null;
        while (iCount <= 3) {
            try {
                // Type 0 selects GET in execute, and response type 1 makes sendRequest build an
                // HttpResult instead of returning cookies.
                result = (HttpResult) sendRequest(url, 0, params, headers, null, 1);
            } catch (Exception e) {
                result = null;
                LogUtil.verbose(tag, "send get error = " + e.getMessage());
            }
            if (result == null || result.statusCode != 200) {
                if (context != null) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (pm == null || !pm.isScreenOn()) {
                        LogUtil.verbose(tag, "screen off");
                        break;
                    }
                }
            } else {
                break;
            }
            iCount++;
            LogUtil.verbose(tag, "iCount = " + iCount);
        }
        return result;
    }

    /**
     * Sends a single POST whose body becomes a UTF-8 string entity. Content-Type is forced to
     * form-urlencoded, replacing any caller value and changing the caller's map. Any exception
     * yields null.
     */
    public HttpResult post(String url, Map<String, String> headers, String body) {
        if (null == headers) {
            headers = new HashMap<String, String>();
        }
        HttpResult result = null;
        try {
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            result = (HttpResult) sendRequest(url, 1, null, headers, body, 1);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns raw data whose kind depends on responsetype: for any nonzero value the HttpResponse,
     * for 0 the client's cookie list, and only when the status is 200. type 0 means GET, 1 means
     * POST, and any other value returns null. Null also comes back when the client cannot be
     * created, the request throws, or a later step fails.
     */
    private Object execute(String url, int type, Map<String, String> params, Map<String, String> headers,
                           String content, int responsetype) {
        Object result = null;
        try {
            // A new client replaces the shared field on every call.
            httpClient = HttpClientFactory.createHttpClient();
        } catch (Exception exception) {
            return result;
        }
        HttpResponse response = null;
        try {
            // A failure to set the proxy is ignored and the request goes ahead without it.
            if (proxyHost != null) {
                httpClient.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, proxyHost);
            }
        } catch (Exception exception) {
        }
        try {
            // Failures here are ignored, leaving the client's own timeout settings in place.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
        } catch (Exception exception) {
        }
        try {
            if (params != null && type == 0) {
                StringBuffer sb = new StringBuffer(256);
                int i = 0;
                Set<String> key = params.keySet();
                Iterator<String> it = key.iterator();
                for (; it.hasNext(); ) {
                    String k = it.next();
                    // Builds "?k1=v1&k2=v2", each name and value URL-encoded as UTF-8; a null value
                    // gives "k=". Example: {a:1,b:null} gives "?a=1&b=".
                    if (i == 0)
                        sb.append("?");
                    else
                        sb.append("&");
                    sb.append(URLEncoder.encode(k, "UTF-8")).append("=");
                    if (params.get(k) != null) {
                        Object value = params.get(k);
                        sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                    }
                    i++;

                }
                url += sb.toString();
            }
            Uri uri = Uri.parse(url);
            // Host, port and scheme come from the final url; Uri.getPort gives -1 when the url has
            // no port, which HttpHost treats as the scheme's default port.
            HttpHost targetHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
            if (type == 1) {
                // Headers with null values are sent as empty strings; a body is set only when
                // content is non-null.
                HttpPost httpPost = new HttpPost(url);
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        String value = headers.get(key);
                        if (value == null) {
                            httpPost.addHeader(key, "");
                        } else {
                            httpPost.addHeader(key, value);
                        }
                    }
                }
                if (content != null) {
                    StringEntity entity = new StringEntity(content, "UTF-8");
                    httpPost.setEntity(entity);
                }
                try {
                    // Any failure during execution, timeouts included, is logged and becomes a
                    // null response, which the check below reports as a timeout.
                    response = httpClient.execute(targetHost, httpPost);
                } catch (Exception ex) {
                    response = null;
                    LogUtil.info(tag, "API_HTTP_UNKNOWNHOST");
                }
            } else if (type == 0) {
                HttpGet httpGet = new HttpGet(url);
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        String value = headers.get(key);
                        if (value == null) {
                            httpGet.addHeader(key, "");
                        } else {
                            httpGet.addHeader(key, value);
                        }
                    }
                }
                try {
                    response = httpClient.execute(targetHost, httpGet);
                } catch (Exception ex) {
                    response = null;
                    LogUtil.error(tag, "API_HTTP_UNKNOWNHOST ");
                }
            } else {
                return null;
            }
            if (response == null) {
                LogUtil.error(tag, "API_HTTP_TIMEOUT ");
                return null;
            } else if (responsetype == 0) {
                // Cookie mode: a non-200 status or a missing cookie store gives null; otherwise
                // the store's cookies are returned.
                StatusLine sl = response.getStatusLine();
                int status = sl.getStatusCode();
                if (status != 200) {
                    return null;
                }
                final CookieStore cookieStore = httpClient.getCookieStore();
                if (cookieStore == null) {
                    return null;
                } else {
                    final List<Cookie> cookies = cookieStore.getCookies();
                    return cookies;
                }
            } else {
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns execute's output into an HttpResult. With responsetype 0 it returns execute's value
     * unchanged; a null response gives null. On a connect timeout, socket timeout or other
     * exception after the result object exists, the partly filled result is returned with
     * statusCode -1.
     */
    private Object sendRequest(String url, int type, Map<String, String> params, Map<String, String> headers,
                               String content, int responsetype) {
        HttpResult result = null;
        Object resultObject = null;
        try {
            resultObject = execute(url, type, params, headers, content, responsetype);
            if (responsetype == 0)
                return resultObject;
            if (resultObject == null) {
                return null;
            }
            HttpResponse response = (HttpResponse) resultObject;
            result = new HttpResult();
            // Charset comes from the charset parameter of the first Content-Type element and falls
            // back to UTF-8; for example "text/html; charset=GBK" gives GBK, and "text/html" gives
            // UTF-8.
            Header contentType = response.getEntity().getContentType();
            if (contentType == null) {
                result.charset = "UTF-8";
            } else {
                HeaderElement[] values = contentType.getElements();
                if (values != null && values.length > 0) {
                    NameValuePair param = values[0].getParameterByName("charset");
                    if (param != null) {
                        result.charset = param.getValue();
                    } else {
                        result.charset = "UTF-8";
                    }
                } else {
                    result.charset = "UTF-8";
                }
            }
            result.statusCode = response.getStatusLine().getStatusCode();
            LogUtil.verbose(tag, "responser.code = " + result.statusCode);
            InputStream inputStream = response.getEntity().getContent();
            Header header = response.getEntity().getContentEncoding();
            // The body is unzipped only when Content-Encoding is gzip, compared without case.
            if (header != null && "gzip".equalsIgnoreCase(header.getValue())) {
                inputStream = new GZIPInputStream(inputStream);
            }
            StringBuffer sb = new StringBuffer(4096);
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, result.charset));
            try {
                String temp = "";
                // Each line is trimmed and joined with no separator, so line breaks and edge
                // spaces are lost; lines " a " and "b" become "ab".
                while ((temp = br.readLine()) != null) {
                    sb.append(temp.trim());
                }
            } catch (BufferOverflowException e) {
                LogUtil.error(tag, "API_HTTP_BUFFER_READ_EXCEPTION ");
            }
            // The text was decoded with the response charset by InputStreamReader.
            result.setContent(sb.toString());
            try {
                br.close();
            } catch (Exception e) {
                LogUtil.error(tag, "API_HTTP_BUFFER_READ_EXCEPTION ");
            }
            try {
                inputStream.close();
            } catch (Exception e) {
            }
            // Connections are shut down only on this path; every exception path returns before
            // reaching it.
            closeConnections();
        } catch (ConnectTimeoutException connException) {
            LogUtil.verbose(tag, "connException = " + connException.getMessage());
            LogUtil.error(tag, "API_HTTP_TIMEOUT ");
            if (result != null) {
                result.statusCode = -1;
            }
            return result;
        } catch (SocketTimeoutException readException) {
            LogUtil.verbose(tag, "readException = " + readException.getMessage());
            LogUtil.error(tag, "API_HTTP_TIMEOUT ");
            if (result != null) {
                result.statusCode = -1;
            }
            return result;
        } catch (Exception e) {
            LogUtil.verbose(tag, "send error = " + e.getMessage());
            if (result != null) {
                result.statusCode = -1;
            }
            return result;
        }
        // responsetype 0 has already returned above, so in practice this returns result.
        if (responsetype == 0) {
            return null;
        } else {
            return result;
        }
    }
}
