/*
 * A holder is made with its row, stored as the row's tag and handed back whenever the adapter
 * offers that row again; getView caches each looked-up child by id so a row's search by id runs
 * once per id.
 */
package com.ht.imageutils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One list row's views, found once and kept on the row.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A non-null convertView must have come from this class, since its tag is cast to
		// ViewHolder.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		// Returns the holder so several setters can be chained on one row.
		return this;
	}

	/** Shows the picture file at path. */
	public ViewHolder setImageByUrl(int viewId, String path) {
		((ImageView) getView(viewId)).setImageBitmap(ImageUtil.getSmallBitmap(path));
		return this;
	}
}
