/*
 * Binds a list of ReturnCity rows to list items, showing a letter header above each row whose
 * letter differs from the row before it, and colouring the selected row. changeSelected stores the
 * index in mSelect and redraws, and getView reads it together with the static
 * CommunityChoicModule.isFirstOpen flag. getPositionForSection maps an index-bar character to a
 * list position by scanning the rows' letters.
 */
package com.daldalia.module.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daldalia.module.CommunityChoicModule;
import com.daldalia.module.activity.entity.ReturnCity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.List;

public class MyAdapter extends BaseAdapter implements SectionIndexer {
	
	private List<ReturnCity> list = null;
	private Context mContext;
	/**
	 * Starts at 0, so row 0 is the selected row until changeSelected is called.
	 */
	private int mSelect;
	public MyAdapter(Context mContext, List<ReturnCity> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		return this.list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	
	public void changeSelected(int position) { //更新listview
		// Re-selecting the current row skips the redraw.
		if (position != mSelect) {
			mSelect = position;
			notifyDataSetChanged();
		}
	}
	
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHeader;
		// A recycled view already holds its ViewHolder as a tag, so the layout and ids are looked
		// up only when a new view is inflated.
		if (view == null) {
			viewHeader = new ViewHolder();
			int idListItemId=UZResourcesIDFinder.getResLayoutID("mo_ht_list_item");
			view = LayoutInflater.from(mContext).inflate(
					idListItemId, null);
			int idListViewItemId=UZResourcesIDFinder.getResIdID("listViewItem");
			int idListViewItemHeadId=UZResourcesIDFinder.getResIdID("listViewItemHead");
			viewHeader.tvTitle = (TextView) view.findViewById(idListViewItemId);
			viewHeader.tvLetter = (TextView) view.findViewById(idListViewItemHeadId);
			view.setTag(viewHeader);
		} else
			viewHeader = (ViewHolder) view.getTag();
		
		ReturnCity mReturnCity = this.list.get(position);

		// Row 0 always gets a header; each later row gets one only when its letter differs from
		// the previous row's. So letters A, A, B show headers on rows 0 and 2.
		if (position == 0) {
			viewHeader.tvLetter.setVisibility(View.VISIBLE);
			viewHeader.tvLetter.setText(mReturnCity.letter);
		} else {
			ReturnCity lastCity = this.list.get(position - 1);
			String lastLetter = lastCity.letter;

			// Each row after the first needs a non-null letter, or equals throws.
			if (mReturnCity.letter.equals(lastLetter)) {
				viewHeader.tvLetter.setVisibility(View.GONE);
			} else {
				viewHeader.tvLetter.setVisibility(View.VISIBLE);
				viewHeader.tvLetter.setText(mReturnCity.letter);
			}
			
		}
		// Reset to black first, because a recycled view may still carry the highlight colour.
		viewHeader.tvTitle.setTextColor(Color.parseColor("#000000"));
		// No row is highlighted while isFirstOpen is true.
		if (mSelect == position&&!CommunityChoicModule.isFirstOpen) { // 高亮当前

			viewHeader.tvTitle.setTextColor(Color.parseColor("#3fa2fe"));
		}
		viewHeader.tvTitle.setText(this.list.get(position).regionName);
		return view;
	}
	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
	
	public Object[] getSections() {
		return null;
	}
	
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// '!' maps to the top of the list.
		if (section == '!') {
			return 0;
		} else {
			for (int i = 0; i < getCount(); i++) {
				ReturnCity mReturnCity = list.get(i);
				String sortStr = mReturnCity.letter;
				// Compares the upper-cased first character of each letter, so "b" matches section
				// 'B'; an empty letter throws here.
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					// Returns one past the first matching index: for letters A, B and section 'B',
					// i is 1 and the result is 2. If nothing matches, the result is -1.
					return i+1;
				}
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}
}
