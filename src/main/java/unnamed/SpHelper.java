/*
 * Wraps one private SharedPreferences file, named by PREFS_NAME and opened through the application
 * context captured when the class loads. Static typed put, get, remove, contains and clear calls
 * work on that file. Each call fetches the file through getPreferences, which ignores its key
 * argument, so every key shares one file. When the context is null, getters return the caller's
 * default and writers do nothing, except clear. Writes use commit, which writes synchronously
 * before returning.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.melritia.admin.MainApplication;

import java.util.Set;

public class SpHelper {
    public static final String PREFS_NAME = "Melritia_admin_sp_main";
    /**
     * Read once during class initialization. If MainApplication has no instance at that moment,
     * this stays null, and no method here reassigns it.
     */
    public static Context appContext = MainApplication.getInstance();

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public static synchronized <T> void putValue(String key, T value) {
        SharedPreferences pref = getPreferences(key);
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();

        if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        }

        if (value instanceof String) {
            editor.putString(key, (String) value);
        }

        if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        }

        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }

        if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        }

        if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }
        editor.commit();
    }

    /**
     * Returns null only when appContext is null; every caller treats that as having no storage and
     * falls back to its default.
     */
    public static SharedPreferences getPreferences(String key) {
        if (appContext == null) {
            return null;
        }
        return appContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void remove(String key) {
        SharedPreferences pref = getPreferences(key);
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }

    public static String getStringOr(String key, String s) {
        SharedPreferences pref = getPreferences(key);
        if (pref == null) {
            return s;
        }
        return pref.getString(key, s);
    }

    /**
     * Returns null for a missing key before any typed read, so an absent int gives null rather
     * than "0". A null type makes equalsIgnoreCase throw NullPointerException. Example: a stored
     * int 5 read with type "INT" returns "5". The type must match how the key was written, or
     * SharedPreferences throws ClassCastException, as when a String is read as int.
     */
    public static String getStringByType(String key, String type) {
        if (!hasKey(key)) {
            return null;
        }
        if (type.equalsIgnoreCase(AppConstants.TYPE_NAME_STRING)) {
            return getStringOr(key, null);
        } else if (type.equalsIgnoreCase(AppConstants.TYPE_NAME_BOOLEAN)) {
            return getBoolean(key, false) + "";
        } else if (type.equalsIgnoreCase(AppConstants.TYPE_NAME_INT)) {
            return getInt(key, 0) + "";
        } else if (type.equalsIgnoreCase(AppConstants.TYPE_NAME_LONG)) {
            return getLong(key, 0L) + "";
        } else if (type.equalsIgnoreCase(AppConstants.TYPE_NAME_FLOAT)) {
            return getFloat(key, 0) + "";
        } else {
            return null;
        }
    }

    public static int getInt(String key, int i) {
        SharedPreferences pref = getPreferences(key);
        if (pref == null) {
            return i;
        }
        return pref.getInt(key, i);
    }

    public static float getFloat(String key, float f) {
        SharedPreferences pref = getPreferences(key);
        if (pref == null) {
            return f;
        }
        return pref.getFloat(key, f);
    }

    public static boolean getBoolean(String key, boolean b) {
        SharedPreferences pref = getPreferences(key);
        if (pref == null) {
            return b;
        }
        return pref.getBoolean(key, b);
    }

    public static long getLong(String key, long l) {
        SharedPreferences pref = getPreferences(key);
        if (pref == null) {
            return l;
        }
        return pref.getLong(key, l);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public static Set<String> getStringSet(String key, Set<String> s) {
        SharedPreferences pref = getPreferences(key);
        if (pref == null) {
            return s;
        }
        return pref.getStringSet(key, s);
    }

    public static boolean hasKey(String key) {
        SharedPreferences pref = getPreferences(key);
        if (pref == null) {
            return false;
        }
        return pref.contains(key);
    }

    /**
     * Removes every key in the shared file, including keys written by other callers. Unlike the
     * other methods, it does not check for a null appContext, so in that case it throws
     * NullPointerException.
     */
    public static void clear() {
        SharedPreferences prefs = getPreferences(null);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
}
