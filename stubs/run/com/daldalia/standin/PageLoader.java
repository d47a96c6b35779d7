/*
 * Stand-in for the web renderer (Robolectric's WebView loads nothing): fetches the page that a
 * WebView was last asked to load and hands its <title> to the WebChromeClient, as a renderer
 * does once a page has loaded. It draws nothing and runs no script.
 */
package com.daldalia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageLoader {

	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Map<WebView, String> loaded = new WeakHashMap<WebView, String>();

	/** Loads the view's last requested page once; true when it loaded one. */
	public static boolean load(WebView view) {
		String url = shadowOf(view).getLastLoadedUrl();
		if (url == null || url.equals(loaded.get(view))) {
			return false;
		}
		loaded.put(view, url);
		String page;
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			page = out.toString("UTF-8");
		} catch (IOException e) {
			if (shadowOf(view).getWebViewClient() != null) {
				shadowOf(view).getWebViewClient().onReceivedError(view, -2, e.toString(), url);
			}
			return true;
		}
		shadowOf(view).pushEntryToHistory(url);
		Matcher title = TITLE.matcher(page);
		if (title.find() && shadowOf(view).getWebChromeClient() != null) {
			shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.group(1).trim());
		}
		if (shadowOf(view).getWebViewClient() != null) {
			shadowOf(view).getWebViewClient().onPageFinished(view, url);
		}
		return true;
	}
}
