/*
 * Drives a grid of image files from one directory in which the user can toggle up to five
 * pictures, each keyed by directory plus file name. convert binds each row from the shared static
 * mSelectedImage set and installs a click listener that adds or removes the row's key, updates the
 * tick and tint, and hands the whole set to the optional OnPicSelCallBack. Because the set is
 * static, selections persist across adapter instances and rebinds.
 */
package com.ht.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ht.imageutils.CommonAdapter;
import com.ht.imageutils.ViewHolder;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddPicAdapter extends CommonAdapter<String> {

	/**
	 * Shared by every AddPicAdapter; holds full keys built as mDirPath + "/" + item, so directory
	 * "dir" and item "a.jpg" give "dir/a.jpg".
	 */
	public static Set<String> mSelectedImage = new HashSet<String>();
	
	private String mDirPath;
	
	private OnPicSelCallBack onPicSelCallBack;
	
	public OnPicSelCallBack getOnPicSelCallBack() {
		return onPicSelCallBack;
	}

	public void setOnPicSelCallBack(OnPicSelCallBack onPicSelCallBack) {
		this.onPicSelCallBack = onPicSelCallBack;
	}

	public AddPicAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
	}
	
	/**
	 * Only rebinds the rows so each redraws its tick and tint from mSelectedImage; it removes
	 * nothing from the set itself.
	 */
	public void deleteSel() {
		notifyDataSetChanged();
	}

	/**
	 * The placeholder and unselected icon are set first so a reused row view does not keep the
	 * previous item's picture or tick before the new image and selection state are applied.
	 */
	@Override
	public void convert(ViewHolder helper, final String item) {
		// 设置no_pic
		helper.setImageResource(UZResourcesIDFinder.getResIdID("id_item_image"),
				UZResourcesIDFinder.getResDrawableID("pictures_no"));
		// 设置no_selected
		helper.setImageResource(UZResourcesIDFinder.getResIdID("id_item_select"),
				UZResourcesIDFinder.getResDrawableID("picture_unselected"));
		// 设置图片
		helper.setImageByUrl(UZResourcesIDFinder.getResIdID("id_item_image"), mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) helper.getView(UZResourcesIDFinder.getResIdID("id_item_image"));
		final ImageView mSelect = (ImageView) helper.getView(UZResourcesIDFinder.getResIdID("id_item_select"));

		// Clears any tint left from a previous binding; the check at the end reapplies a tint if
		// this item is selected.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 切换图片的选中状态
			@Override
			public void onClick(View v)
			{
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(0);
					mImageView.setColorFilter(null);
				} else// 未选择该图片
				{
					// With five already chosen, a sixth click only shows a toast and returns, so
					// the set stays unchanged and the callback is not called.
					if (mSelectedImage.size() >= 5)
					{
						Toast.makeText(v.getContext(), "图片已经超过5张", Toast.LENGTH_SHORT).show();
						return;
					}
					mSelectedImage.add(mDirPath + "/" + item);
					mSelect.setImageResource(UZResourcesIDFinder.getResDrawableID("pictures_selected"));
					mImageView.setColorFilter(Color.parseColor("#d0dddfea"));

				}
				// Runs after both adding and removing, passing the live static set rather than the
				// single toggled path.
				if(onPicSelCallBack!=null){
					onPicSelCallBack.onSel(mSelectedImage);
				}
				
			}
		});

		// Restores the selected look when a row is bound again, using a darker tint than the one
		// applied on click.
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(UZResourcesIDFinder.getResDrawableID("pictures_selected"));
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}

	/**
	 * 添加或删除图片改变后的回调 返回数据
	 */
	public interface OnPicSelCallBack {
		void onSel(Set<String> imgs);
	}
}
