/*
 * Singleton over the private "jzcache" preferences plus device-id reads. init must run first,
 * since every method uses the context or the preferences it sets, and it keeps the application
 * context so no Activity is held.
 */
package com.zensatra.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Keeps SDK values in a SharedPreferences file and reads device values. */
public class CacheHelper {
    private static final CacheHelper instance = new CacheHelper();
    private Context mContext;
    private SharedPreferences mShare;

    public static CacheHelper getInstance() { return instance; }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mShare = mContext.getSharedPreferences("jzcache", Context.MODE_PRIVATE);
    }

    public void setCgid(String cgid) { setPopupData("cgid", cgid); }

    /**
     * Empty when never set; JZCore then falls back to the SDK gid.
     */
    public String getCgid() { return getPopupData("cgid", ""); }

    public void setGgkey(String ggkey) { setPopupData("ggkey", ggkey); }

    /**
     * apply writes asynchronously, but the next read already sees the new value.
     */
    public void setPopupData(String key, String value) { mShare.edit().putString(key, value).apply(); }

    public String getPopupData(String key, String defValue) { return mShare.getString(key, defValue); }

    /** Read only once the privacy page was accepted. */
    public String getAndroidid() {
        // Any value under getAndroidId other than the exact string "true", including no value,
        // gives "".
        if (!"true".equals(getPopupData("getAndroidId", "false"))) return "";
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getImei() {
        try {
            String imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
