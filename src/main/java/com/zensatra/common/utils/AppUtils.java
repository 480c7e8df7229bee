/*
 * Reads the boolean jz_mandatory from the app's manifest meta-data.
 */
package com.zensatra.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    /** The application's jz_mandatory meta-data, false when absent. */
    public static boolean isMandatory(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data, and getBoolean gives false for
            // a missing key.
            return info.metaData != null && info.metaData.getBoolean("jz_mandatory");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
