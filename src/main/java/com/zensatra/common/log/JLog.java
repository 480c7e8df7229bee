package com.zensatra.common.log;

import android.content.Context;
import android.util.Log;

/** SDK log: errors are always written, debug lines only while log is on. */
public class JLog {
    private static Context sContext;
    private static boolean sLogOn;

    public static void setContext(Context context) { sContext = context; }

    public static void setLogOn(boolean logOn) { sLogOn = logOn; }

    public static void e(String tag, String msg) { Log.e(tag, msg); }

    public static void d(String tag, String msg) {
        if (sLogOn) Log.d(tag, msg);
    }
}
