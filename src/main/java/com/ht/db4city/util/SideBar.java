/*
 * Splits its height into 27 equal bands, "#" then A to Z, draws one letter per band and, on touch,
 * maps the touched band to a letter and asks the list's SectionIndexer adapter where that section
 * starts.
 */
package com.ht.db4city.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 字母索引条: draws the letters top to bottom; touching one scrolls the list to the adapter's
 * section for it.
 */
public class SideBar extends View {

	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private ListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#3fa2fe"));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float step = getHeight() / (float) LETTERS.length();
		paint.setTextSize(step * 0.8f);
		for (int i = 0; i < LETTERS.length(); i++) {
			// Each baseline sits a fifth of a band above the band's bottom, with text 80% of the
			// band height.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, step * (i + 1) - step * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a 540-pixel bar, y 100 gives 100 / 540 * 27 = 5, the letter E.
		int index = (int) (event.getY() / getHeight() * LETTERS.length());
		if (listView == null || index < 0 || index >= LETTERS.length()
				|| !(listView.getAdapter() instanceof SectionIndexer)) {
			return true;
		}
		// The letter's char value is passed as the section, so the adapter must map character
		// values to sections; -1 means no row for it.
		int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(LETTERS.charAt(index));
		if (position != -1) {
			listView.setSelection(position);
		}
		return true;
	}
}
