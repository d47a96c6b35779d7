package com.ht.watch.watch.dialog.listener;

/**
 * Callback for a blood pressure dialog; sbp (the high value) is passed before dbp, so
 * implementations must not swap the two values.
 */
public interface SetBloodListener {
    public void sureReturnData(int sbp, int dbp);
}
