/*
 * Wraps one private SharedPreferences file with typed getters and setters. Writes use apply, so
 * they reach memory at once and disk later.
 */
package com.dalvario.dgq.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvario.base.BaseApp;
import com.dalvario.widget.config.WidgetConfig;

/**
 * The app preferences, in the file that WidgetConfig names.
 */
public class PrefUtil {
    public final SharedPreferences prefs;

    public PrefUtil(Context context) {
        prefs = context.getSharedPreferences(WidgetConfig.getPrefsName(context), Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper from the application instance on every call, so BaseApp.onCreate must
     * have run first. Android hands back the same preferences object for the same file name.
     */
    public static PrefUtil getInstance() {
        return new PrefUtil(BaseApp.getInstance());
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
