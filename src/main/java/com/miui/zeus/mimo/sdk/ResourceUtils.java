/*
 * Looks up Android resource ids by name in the app's own package through Resources.getIdentifier,
 * with one wrapper per fixed resource type. getResourceArray reads an int[] field by reflection.
 * Every lookup requires AppContext to be initialized.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;
import mimo_1011.strings.codec.StringDecoder;

import java.lang.reflect.Field;

public class ResourceUtils {
    /**
     * getIdentifier returns 0 when no resource of that type and name exists, so callers must treat
     * 0 as not found.
     */
    public static int getResourceId(String resType, String resName) {
        Context context = AppContext.getAppContext();
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    public static int findResId(String resName) {
        return getResourceId(StringDecoder.decode(new byte[]{}, ""), resName);
    }

    public static int lookupResId(String resName) {
        return getResourceId(StringDecoder.decode(new byte[]{}, ""),
                resName);
    }

    public static int resolveResId(String resName) {
        return getResourceId(StringDecoder.decode(new byte[]{}, ""), resName);
    }

    public static int queryResId(String resName) {
        return getResourceId(StringDecoder.decode(new byte[]{}, ""),
                resName);
    }

    public static int fetchResId(String resName) {
        return getResourceId(StringDecoder.decode(new byte[]{}, ""), resName);
    }

    public static int locateResId(String resName) {
        return getResourceId(StringDecoder.decode(new byte[]{}, ""), resName);
    }

    public static int obtainResId(String resName) {
        return getResourceId(StringDecoder.decode(new byte[]{}, ""),
                resName);
    }

    public static int getResId(String resName) {
        return getResourceId(StringDecoder.decode(new byte[]{}, ""), resName);
    }

    // Reads an int[] field with the given name from a class named after the app package.
    public static int[] getResourceArray(Context context, String name) {
        try {
            String className = context.getPackageName() + StringDecoder.decode(new byte[]{}, "");
            Class<?> resourceClass = Class.forName(className);
            Field[] fields = resourceClass.getFields();

            // getFields lists only public fields, inherited ones included, and the first exact
            // name match wins. field.get(null) works only for a static field.
            for (Field field : fields) {
                if (TextUtils.equals(field.getName(), name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable ignored) {
        }

        // Reached when the class is missing, no field name matches, or the matched field is not a
        // static int[]. Callers get an empty array, never null.
        return new int[0];
    }
}
