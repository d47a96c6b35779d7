package com.ht.watch.ui.circleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, coloured along a sweep gradient, shows progress out of max.
 */
public class SweepGradientCircleProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;
	private int[] arcColors = {Color.GREEN, Color.GREEN};

	public SweepGradientCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	public void setArcColors(int[] arcColors) {
		this.arcColors = arcColors;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setShader(null);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f, arcColors, null));
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
