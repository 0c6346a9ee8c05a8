/*
 * Reads and writes typed values in the app's default SharedPreferences. Each getter first tries
 * the typed read. When the key holds another type, the read throws, and the getter converts
 * whatever is stored. Every setter writes through an editor with apply, which updates the
 * in-memory map at once and persists asynchronously.
 */
package com.pridanex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class PreferencesHelper {
    public static boolean getBoolForKey(Context context, String key,
            boolean defaultValue) {
        boolean result = true;
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        try {
            result = settings.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, ?> values = settings.getAll();
            Object value = values.get(key);
            if (value instanceof String) {
                result = Boolean.parseBoolean(value.toString());
            } else if (value instanceof Integer) {
                int number = Integer.parseInt(value.toString());
                result = true;
                if (number == 0) {
                    result = false;
                }
            } else if (value instanceof Float) {
                float number = Float.parseFloat(value.toString());
                result = true;
                if (number == 0f) {
                    result = false;
                }
            } else {
                // Any other stored type, such as a long or a string set, reads as false.
                result = false;
            }
        }
        return result;
    }

    /**
     * 获取Integer值
     */
    public static int getIntegerForKey(Context context, String key,
                                       int defaultValue) {
        int result = 0;
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        try {
            result = settings.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, ?> values = settings.getAll();
            Object value = values.get(key);
            if (value instanceof String) {
                // A stored string must parse as a whole integer, otherwise NumberFormatException
                // leaves the method; "12" gives 12.
                result = Integer.parseInt(value.toString());
            } else if (value instanceof Float) {
                // Floats are truncated toward zero, so 3.9 reads as 3 and -2.7 as -2.
                result = ((Float) value).intValue();
            } else if (value instanceof Boolean) {
                boolean b = Boolean.parseBoolean(value.toString());
                // Booleans read as 1 for true and 0 for false.
                result = 1;
                if (!b) {
                    result = 0;
                }
            } else {
                result = 0;
            }
        }
        return result;
    }

    public static float getFloatForKey(Context context, String key,
            float defaultValue) {
        float result = 0f;
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        try {
            result = settings.getFloat(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, ?> values = settings.getAll();
            Object value = values.get(key);
            if (value instanceof String) {
                // A stored integer 7 reads as 7.0, and a stored boolean reads as 1 or 0.
                result = Float.parseFloat(value.toString());
            } else if (value instanceof Integer) {
                int number = Integer.parseInt(value.toString());
                result = (float) number;
            } else if (value instanceof Boolean) {
                boolean flag = Boolean.parseBoolean(value.toString());
                result = 1f;
                if (!flag) {
                    result = 0f;
                }
            } else {
                result = 0f;
            }
        }
        return result;
    }

    /**
     * Doubles are stored and read back as floats, so only float precision survives; for example,
     * 0.1 returns as 0.10000000149011612.
     */
    public static double getDoubleForKey(Context context, String key, double defaultValue) {
        return getFloatForKey(context, key, (float)defaultValue);
    }

    public static String getStringForKey(Context context, String key,
            String defaultValue) {
        String result = null;
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        try {
            result = settings.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, ?> values = settings.getAll();
            // A non-string value is returned in its text form, so a stored integer 5 gives "5" and
            // true gives "true".
            result = values.get(key).toString();
        }
        return result;
    }

    public static void setBoolForKey(Context context, String key, boolean value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setIntegerForKey(Context context, String key, int value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setFloatForKey(Context context, String key, float value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void setDoubleForKey(Context context, String key, double value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        // Narrowed to float so that getDoubleForKey, which reads through getFloatForKey, finds the
        // type it expects.
        editor.putFloat(key, (float) value);
        editor.apply();
    }

    public static void setStringForKey(Context context, String key,
            String value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void deleteValueForKey(Context context, String key) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        // Removing a missing key does nothing; later getters then return their default value.
        editor.remove(key);
        editor.apply();
    }
}
