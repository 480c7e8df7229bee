// Stand-in for the MSA OAID SDK (served by no registry): answers at once with the device's ANDROID_ID as OAID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return !TextUtils.isEmpty(id);
            }

            @Override
            public String getOAID() {
                return id;
            }
        });
    }
}
