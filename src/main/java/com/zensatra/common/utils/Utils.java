package com.zensatra.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Utils {
    /** Base64 of the packaged app params back to their UTF-8 text. */
    public static String decodeToString(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
