/*
 * Receives measurement results as text, one callback per reading kind.
 */
package com.ht.watch.watch.listener;

public interface MeasureDataChangedListener {

    void MsHeatRateListener(String msInfo);

    void MsBloodPresure(String msInfo);
}
