package com.ht.watch.watch.dialog.listener;

/**
 * Callback for a blood pressure dialog; dbp is passed before sbp, so implementations must not swap
 * the two values.
 */
public interface SetBloodListener {
    public void sureReturnData(int dbp, int sbp);
}
