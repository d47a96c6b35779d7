/*
 * Builds styled two-part text for TextViews. Each method makes two SpannableStrings, gives each
 * its own size and color, and joins them in a SpannableStringBuilder. Sizes go through
 * DensityUtil.dip2px and are passed to AbsoluteSizeSpan as plain pixels, so they track screen
 * density rather than the user's font scale. One overload also makes its second part clickable
 * through the nested Clickable span.
 */
package com.ht.watch.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public class SpannableUtil {

	/**
	 * The step text is large and accented, and it is followed straight away by the fixed unit
	 * character, smaller and grey. A null step throws when it reaches SpannableString.
	 */
	public static SpannableStringBuilder createStep(Context context,String step) {
		SpannableString first = new SpannableString(step);
		first.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 23f)),
				0, step.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		first.setSpan(new ForegroundColorSpan(Color.parseColor("#c30d23")), 0, step.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		String unit = "步";
		SpannableString second = new SpannableString(unit);
		second.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 12f)),
				0, unit.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		second.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, unit.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(first);
		builder.append(second);
		return builder;
	}
	
	/**
	 * Same two-part pattern with caller-supplied text: the main part is 18dp and mid-grey, and the
	 * suffix is 12dp and lighter grey.
	 */
	public static SpannableStringBuilder createString(Context context,String step,String what) {
		SpannableString first = new SpannableString(step);
		first.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 18f)),
				0, step.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		first.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, step.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString second = new SpannableString(what);
		second.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 12f)),
				0, what.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		second.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, what.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(first);
		builder.append(second);
		return builder;
	}

	public static SpannableStringBuilder getText(Context context, String price) {
		// Only the first character (the currency sign) gets the 15dp size and color. The two
		// spaces after it are left unstyled, so they show in the TextView's default size.
		SpannableString first = new SpannableString("¥  ");
		first.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 15f)),
				0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		first.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString second = new SpannableString(price);
		second.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 30f)),
				0, price.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		second.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, price.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(first);
		builder.append(second);
		return builder;
	}

	/**
	 * The spans on the first part cover only the trimmed length, measured from index 0. With
	 * "Agree " the five letters get styled and the trailing space does not.
	 */
	public static SpannableStringBuilder getText(Context context,
			String firstStr, String secondStr, View.OnClickListener listener) {
		SpannableString first = new SpannableString(firstStr);
		String mstr = firstStr.trim();
		first.setSpan(new AbsoluteSizeSpan(
				DensityUtil.dip2px(context, 15f)), 0, mstr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		first.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0,
				mstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString second = new SpannableString(secondStr);
		// The span only reacts to taps if the TextView uses a movement method such as
		// LinkMovementMethod.
		second.setSpan(new Clickable(listener), 0, secondStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		second.setSpan(new AbsoluteSizeSpan(
				DensityUtil.dip2px(context, 15f)), 0,
				secondStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		second.setSpan(new ForegroundColorSpan(Color.parseColor("#009fe8")), 0,
				secondStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(first);
		builder.append(second);
		return builder;
	}

	/**
	 * Adapts a View.OnClickListener to a ClickableSpan, so a tap on the spanned range is passed on
	 * to the caller's listener.
	 */
	static class Clickable extends ClickableSpan implements
			View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener mListener) {
			this.mListener = mListener;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the paint's link color but removes the default underline of clickable spans.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}
}
