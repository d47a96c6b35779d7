/*
 * Children are measured with the layout's own specs and laid in a row; snapToScreen starts a
 * Scroller animation, computeScroll applies each of its steps, and onTouchEvent picks a page from
 * the down and up positions of a swipe. curScreen is the page the last snap chose.
 */
package com.dorrobex.haitao.hardware.switchLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动切换的页面: its children side by side, one page wide each; a swipe of a third of the
 * width moves to the next or previous page.
 */
public class SwitchLayout extends ViewGroup {

	private final Scroller scroller;
	private int curScreen;
	private float downX;
	private OnViewChangeListener listener;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's full spec, so each page is as wide as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at the sum of the earlier widths, e.g. pages 400 wide sit at 0, 400
			// and 800.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	/** Shows page whichScreen (kept in range) and tells the listener. */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Distance from the current scroll to the page's left edge; with width 400, at scroll 400
		// going to page 2 gives delta 400, animated over 400 ms since the duration equals the
		// distance.
		int delta = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		curScreen = whichScreen;
		invalidate();
		if (listener != null) {
			listener.onViewChange(curScreen);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset stays true while the animation runs; postInvalidate asks for another
		// frame, which calls computeScroll again.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// Returning true on down keeps the following up event coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
			float moved = event.getX() - downX;
			// With width 300, a move of more than 100 pixels to the left goes forward and to the
			// right goes back; smaller moves leave the page as it is.
			if (moved < -getWidth() / 3f) {
				snapToScreen(curScreen + 1);
			} else if (moved > getWidth() / 3f) {
				snapToScreen(curScreen - 1);
			}
			return true;
		default:
			return true;
		}
	}
}
