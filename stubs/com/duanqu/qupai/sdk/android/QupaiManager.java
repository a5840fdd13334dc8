package com.duanqu.qupai.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Qupai SDK's QupaiManager: hands out the one recording service.
 */
public class QupaiManager {

    private static final QupaiService service = new QupaiService();

    public static QupaiService getQupaiService(Context context) {
        return service;
    }
}
