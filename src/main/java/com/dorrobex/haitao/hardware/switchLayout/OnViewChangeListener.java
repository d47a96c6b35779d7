package com.dorrobex.haitao.hardware.switchLayout;

/**
 * 页面切换监听
 */
public interface OnViewChangeListener {
	/** view: the index of the page now shown. */
	void onViewChange(int view);
}
