/*
 * Writes string and boolean values into the private shared-preferences file named by PREFS_NAME.
 * Each setter opens its own editor and saves with apply.
 */
package com.sollario.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SIP library's preferences (use_3g_in/out, enable_ice, log_level...), kept in their own
 * shared-preferences file.
 */
public class PreferencesProviderWrapper {

    public static final String PREFS_NAME = "com.sollario_preferences";

    private final SharedPreferences prefs;

    public PreferencesProviderWrapper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setPreferenceStringValue(String key, String value) {
        // apply changes the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void setPreferenceBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
