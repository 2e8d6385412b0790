/*
 * Static helpers that read and write single values and string sets in one private preferences file
 * named "user", through a SharedPreferences instance created on first use and then shared by every
 * call. The scalar puts write with commit, so they finish before returning. putSet copies the
 * stored set, adds or removes one entry, and writes it back with apply. Reads fall back to empty,
 * zero, false or null when a key is missing.
 */
package com.welrilio.media.util.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Usage:
 * <p/>
 * PreferenceUtil.putString(Context,"username",value);
 * String name=PreferenceUtil.getString(Context,"username");
 */
public class PreferenceUtil {
    public static final String USER = "user";
    /**
     * Cached after the first call; Context arguments in later calls are not used to reopen the
     * file.
     */
    private static SharedPreferences sharedPreferences;

    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key and a stored empty string both return "", so callers cannot tell them apart;
     * getInt and getBoolean have the same limit with 0 and false.
     */
    public static String getString(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, "");
    }

    public static int getInt(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, false);
    }

    public static Set<String> getSet(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getStringSet(key, null);
    }

    /**
     * Adding to a missing key creates a one-element set, while removing from a missing key returns
     * without writing. For example, with {"a"} stored, adding "b" writes {"a","b"}, and removing
     * "c" rewrites {"a"} unchanged. The add flag is unboxed, so passing null throws
     * NullPointerException.
     */
    public static void putSet(Context context, String key, String value, Boolean add) {
        sharedPreferences = getSharedPreferences(context);
        Set<String> retSet = sharedPreferences.getStringSet(key, null);
        // the set returned by SharedPreferences must not be modified in place
        if (retSet != null) {
            retSet = new LinkedHashSet<>(retSet);
        }
        if (add) {
            if (retSet != null) {
                retSet.add(value);
            } else {
                retSet = new LinkedHashSet();
                retSet.add(value);
            }
        } else {
            if (retSet == null) {
                return;
            }
            retSet.remove(value);
        }
        SharedPreferences.Editor editor = getEditor(context);
        editor.putStringSet(key, retSet);
        // apply writes to disk asynchronously, unlike the commit in the scalar puts, but an
        // immediate getSet on the shared instance already sees the new set.
        editor.apply();
    }
}
