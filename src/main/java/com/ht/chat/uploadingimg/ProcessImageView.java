/*
 * Draws the image, then, while progress is between 0 and 99, a dark veil over its top part and the
 * percent in the centre; -1 means no overlay.
 */
package com.ht.chat.uploadingimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 上传中的图片: an ImageView that covers the part not yet uploaded and shows the percent.
 */
public class ProcessImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress = -1;

	public ProcessImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(28);
	}

	/** 0 to 100 */
	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate lets progress be set from any thread, such as an upload thread.
		postInvalidate();
	}

	public void notShowProgress() {
		progress = -1;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress < 0 || progress >= 100) {
			return;
		}
		paint.setColor(Color.parseColor("#70000000"));
		// The veil shrinks as progress grows: at 30 on a 200-pixel view it covers the top 140
		// pixels.
		canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, paint);
	}
}
