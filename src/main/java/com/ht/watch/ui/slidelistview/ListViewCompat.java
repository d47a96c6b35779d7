package com.ht.watch.ui.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows are SlideViews: a sideways touch slides the row under it. The list follows
 * each touch before its rows do, and takes the touch over once it slides a row.
 */
public class ListViewCompat extends ListView {

	private SlideView focused;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return slide(event) || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return slide(event) || super.onTouchEvent(event);
	}

	/** Hands the touch to the row under it; true while that row slides. */
	private boolean slide(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (focused != null && focused != row) {
				focused.shrink();
			}
			focused = row instanceof SlideView ? (SlideView) row : null;
		}
		return focused != null && focused.onRequireTouchEvent(event);
	}
}
