/*
 * Singleton toast helper: each getInstance call swaps in the given context's application context,
 * so it holds no Activity, and show uses the latest one.
 */
package com.zensatra.sdk.classes;

import android.content.Context;
import android.widget.Toast;

public class ToastClass {
    private static final ToastClass instance = new ToastClass();
    private Context mContext;

    public static ToastClass getInstance(Context context) {
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    public void show(String msg) { Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show(); }
}
