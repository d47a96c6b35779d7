package com.ht.watch.watch.dialog.listener;

/**
 * Callback for a heart rate dialog; receives the chosen lower bound first, then the upper bound.
 */
public interface SetHeartRateListener {
    public void sureReturnData(int minRate, int maxRate);
}
