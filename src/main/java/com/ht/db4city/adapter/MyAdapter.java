/*
 * Feeds ReturnCity rows to an Android list view, showing each region name with a letter header
 * above the first row of each run of equal letters. getView binds rows through a ViewHolder cached
 * in each recycled view's tag. changeSelected marks one position to draw in blue, and redraws only
 * when that position changes.
 */
package com.ht.db4city.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ht.db4city.entity.ReturnCity;
import com.ht.module.HTDB4CityModule;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.List;

public class MyAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext = null;
	/**
	 * Selected position; it starts at 0, so the first row counts as selected until changeSelected
	 * moves it.
	 */
	private int mSelect;

	public MyAdapter(Context mContext, List<ReturnCity> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Headers appear wherever the letter changes from the previous row, so rows sharing a letter
	 * should be adjacent, and letter must be non-null.
	 */
	private List<ReturnCity> list = null;

	@Override
	public int getCount() {

		return this.list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	// 设置选中状态
	public void changeSelected(int position) {
		if (position != mSelect) {
			mSelect = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			int itemID = UZResourcesIDFinder.getResLayoutID("mo_ht_list_item_db4city");
			view = LayoutInflater.from(mContext).inflate(itemID, null);

			int titleID = UZResourcesIDFinder.getResIdID("listViewItemDB4City");
			int letterID = UZResourcesIDFinder.getResIdID("listViewItemHeadDB4City");

			viewHolder.tvTitle = (TextView) view.findViewById(titleID);
			viewHolder.tvLetter = (TextView) view.findViewById(letterID);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ReturnCity mReturnCity = list.get(position);

		if (position == 0) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mReturnCity.letter);
		} else {
			ReturnCity lastCity = list.get(position - 1);
			String lastLetter = lastCity.letter;

			// Rows with letters A, A, B get headers on rows 0 and 2.
			if (mReturnCity.letter.equals(lastLetter)) {
				viewHolder.tvLetter.setVisibility(View.GONE);
			} else {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mReturnCity.letter);
			}
		}

		// Reset to black on every bind, since a recycled view may still carry the blue of a
		// previously selected row.
		viewHolder.tvTitle.setTextColor(Color.parseColor("#000000"));
		if (mSelect == position) {
			// The blue highlight is held back while HTDB4CityModule.isFirstOpen is true.
			if(!HTDB4CityModule.isFirstOpen)
				viewHolder.tvTitle.setTextColor(Color.parseColor("#3fa2fe"));
		}
		viewHolder.tvTitle.setText(this.list.get(position).regionName);

		return view;

	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// '!' maps to the top of the list.
		if (section == '!') {
			return 0;
		} else {
			// Scans from the top and returns the position after the first row whose upper-cased
			// letter equals the section character, or -1 when no row matches.
			for (int i = 0; i < getCount(); i++) {
				ReturnCity mReturnCity = list.get(i);
				String letter = mReturnCity.letter;
				char firstChar = letter.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i + 1;
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

}
