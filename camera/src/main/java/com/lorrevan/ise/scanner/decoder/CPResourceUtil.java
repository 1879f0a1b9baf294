package com.lorrevan.ise.scanner.decoder;

import android.content.Context;

/**
 * the class looks up resource ids by name in the package of the application
 *
 */
public class CPResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
