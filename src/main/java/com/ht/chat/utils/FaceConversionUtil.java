package com.ht.chat.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换: the face table (asset "emoji", one "drawable,[code]" a line) and the text with its
 * face codes drawn as the face pictures.
 */
public class FaceConversionUtil {

	private static FaceConversionUtil instance;
	private static final Pattern FACE_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** face code to drawable name */
	private final Map<String, String> faces = new LinkedHashMap<String, String>();

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** Loads the face table from the app's assets. */
	public void getFileText(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			Map<String, String> read = new LinkedHashMap<String, String>();
			for (String line; (line = reader.readLine()) != null; ) {
				int comma = line.indexOf(',');
				if (comma > 0) {
					read.put(line.substring(comma + 1).trim(), line.substring(0, comma).trim());
				}
			}
			reader.close();
			synchronized (faces) {
				faces.clear();
				faces.putAll(read);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The text with each known face code shown as its picture. */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = FACE_CODE.matcher(text);
		while (matcher.find()) {
			String name;
			synchronized (faces) {
				name = faces.get(matcher.group());
			}
			int id = name == null ? 0 : UZResourcesIDFinder.getResDrawableID(name);
			if (id != 0) {
				Drawable face = context.getResources().getDrawable(id);
				face.setBounds(0, 0, 48, 48);
				spannable.setSpan(new ImageSpan(face), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
