/*
 * Reads the installed versionCode and keeps longs and booleans in one private preferences file.
 * Keys never written read as 0 or false. Each put applies at once in memory and writes to disk
 * later, so a read right after a put already sees the value.
 */
package com.valvaRo.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The app's version and the privacy gate's stored answers (one SharedPreferences file).
 */
public class AppUtil {
    private static final String PREFS = "privacy";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** versionCode of the installed package, 0 when it can't be read. */
    public static long getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static boolean getBool(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
