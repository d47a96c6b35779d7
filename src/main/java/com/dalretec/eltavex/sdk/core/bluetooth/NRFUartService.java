/*
 * Provides the UART service behaviour from BaseUartService as a locally bound Android service.
 * onBind returns one LocalBinder, and its getService hands in-process clients this service
 * instance to call directly.
 */
package com.dalretec.eltavex.sdk.core.bluetooth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 通过本地 Binder 对外提供的 UART 服务
 */
@SuppressLint("NewApi")
public class NRFUartService extends BaseUartService {
    private final static String logTag = NRFUartService.class.getSimpleName();
    /**
     * One binder is created per service instance and returned for every bind request.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public NRFUartService getService() {
            return NRFUartService.this;
        }
    }
}
