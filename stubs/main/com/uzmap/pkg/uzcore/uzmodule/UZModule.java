/*
 * Stand-in for the APICloud engine's module base class (the engine is a host program that can't
 * be had here). The engine creates each module with its UZWebView and calls its jsmethod_ methods.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class UZModule {

	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
	}

	/** The host Activity. */
	public Activity getContext() {
		return webView.getActivity();
	}

	public void startActivity(Intent intent) {
		getContext().startActivity(intent);
	}

	/** The result comes back to this module's onActivityResult. */
	public void startActivityForResult(Intent intent, int requestCode) {
		webView.waitForResult(requestCode, this);
		getContext().startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Called by the engine when the page that uses the module goes away. */
	protected void onClean() {
	}

	/**
	 * A param of a feature in the app's widget/config.xml asset:
	 * {@code <feature name=".."><param name=".." value=".."/></feature>}. The system property
	 * feature.FEATURE.PARAM, when set, wins, so a run can point an address at its own port.
	 */
	public String getFeatureValue(String feature, String param) {
		String value = System.getProperty("feature." + feature + "." + param);
		if (value != null) {
			return value;
		}
		try {
			InputStream in = getContext().getAssets().open("widget/config.xml");
			try {
				XmlPullParser parser = android.util.Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				boolean inFeature = false;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "feature".equals(parser.getName())) {
						inFeature = feature.equals(parser.getAttributeValue(null, "name"));
					} else if (event == XmlPullParser.START_TAG && inFeature && "param".equals(parser.getName())
							&& param.equals(parser.getAttributeValue(null, "name"))) {
						return parser.getAttributeValue(null, "value");
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
