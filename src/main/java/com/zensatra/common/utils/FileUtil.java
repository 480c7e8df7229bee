/*
 * Reads a text file from META-INF inside the installed APK, which it finds through sourceDir.
 */
package com.zensatra.common.utils;

import android.content.Context;

import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {
    /** Text of META-INF/name in the installed package, "" when absent or unreadable. */
    public static String getMetaInfStr(Context context, String name) {
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = zip.getEntry("META-INF/" + name);
            // The \A delimiter makes next() return the whole entry; an empty entry throws instead,
            // and the catch turns that into "".
            return entry == null ? "" : new Scanner(zip.getInputStream(entry), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            return "";
        }
    }
}
