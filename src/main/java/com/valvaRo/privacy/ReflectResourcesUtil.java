package com.valvaRo.privacy;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's own package, so the privacy screens need no R of their own.
 */
public class ReflectResourcesUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static int getId(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getString(String name) {
        return getId(name, "string");
    }

    public static int getLayout(String name) {
        return getId(name, "layout");
    }

    public static int getId(String name) {
        return getId(name, "id");
    }
}
