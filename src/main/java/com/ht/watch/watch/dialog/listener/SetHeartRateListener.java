package com.ht.watch.watch.dialog.listener;

/**
 * Callback for a heart rate dialog; receives the chosen upper bound first, then the lower bound.
 */
public interface SetHeartRateListener {
    public void sureReturnData(int maxRate, int minRate);
}
