/*
 * Looks up a resource id by type and name; getIdentifier gives 0 when nothing matches.
 */
package com.zensatra.common.utils;

import android.content.Context;

public class InflaterUtils {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
