package com.ht.watch.watch.fragment;

import android.view.View;

public class WatchView {
    /**
     * The base page has type 0, and subclasses set their own type in the constructor.
     */
    int type = 0;

    /**
     * 设备的类型,未绑定=2
     *
     * @return 设备类型
     */
    public int getType() {
        return type;
    }

    /** The page's view; each kind of page makes its own. */
    public View creatView() {
        return null;
    }
}
