/*
 * Wraps the MSA OAID SDK: preLoad loads its native library and records success, initOaid asks the
 * SDK for identifiers, and getOaid returns the last OAID a supporting supplier gave.
 */
package com.zensatra.sdk.helper;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zensatra.common.log.JLog;

/** Reads the OAID through the MSA OAID SDK. */
public class OAIDSDKHelper {
    public static final String TAG = "OAIDSDKHelper";
    private static boolean sLoaded;
    /**
     * volatile because the SDK callback may write it on a thread other than getOaid's; it stays ""
     * when no supported supplier answers.
     */
    private static volatile String sOaid = "";

    public static void preLoad(Context context) {
        try {
            System.loadLibrary("msaoaidsec");
            sLoaded = true;
        } catch (Throwable e) {
            JLog.e(TAG, "msaoaidsec not loaded: " + e.getMessage());
        }
    }

    public static boolean isLibraryLoaded() { return sLoaded; }

    public static void initOaid(Context context) {
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier supplier) {
                if (supplier != null && supplier.isSupported()) sOaid = supplier.getOAID();
            }
        });
    }

    public static String getOaid() { return sOaid; }
}
