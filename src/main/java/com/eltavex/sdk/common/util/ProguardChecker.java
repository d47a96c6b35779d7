package com.eltavex.sdk.common.util;

/**
 * 通过类名检测是否启用了混淆
 */
public class ProguardChecker {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Constructor
     */
    public ProguardChecker() {

    }

    /**
     * <pre>
     * @note 	本方法时包含混淆检测的
     *
     * </pre>
     *
     * @return boolean  true:确认启用了混淆
     */
    public boolean iAmProguarded() {
        LogUtil.info(TAG, "Class name : " + this.getClass().getSimpleName());
        // True whenever the runtime simple name differs, e.g. when the class has been renamed or
        // for any subclass.
        return !(this.getClass().getSimpleName().equals("ProguardChecker"));
    }
}
