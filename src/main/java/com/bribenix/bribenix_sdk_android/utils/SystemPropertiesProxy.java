package com.bribenix.bribenix_sdk_android.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads system properties through the hidden android.os.SystemProperties class.
 */
public class SystemPropertiesProxy {

    /**
     * The property value, or "" when it is not set or cannot be read.
     */
    public static String get(Context context, String key) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // get is static, so invoke ignores its first argument; any object will do, here the
            // Class.
            return (String) get.invoke(systemProperties, key);
        } catch (Exception e) {
            // Covers a missing class or method, refused access, and an exception thrown inside
            // get.
            return "";
        }
    }

    /**
     * The property parsed as an int, or def when it is not set, not a number or cannot be read.
     */
    public static int getInt(Context context, String key, int def) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            // invoke returns the int boxed, and the cast unboxes it.
            return (Integer) getInt.invoke(systemProperties, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
