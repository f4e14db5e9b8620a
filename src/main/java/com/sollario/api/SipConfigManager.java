/*
 * Writes one boolean SIP preference per call by wrapping the given context in a new
 * PreferencesProviderWrapper.
 */
package com.sollario.api;

import android.content.Context;

import com.sollario.utils.PreferencesProviderWrapper;

/**
 * Static access to the SIP preferences.
 */
public class SipConfigManager {

    public static void setPreferenceBooleanValue(Context context, String key, boolean value) {
        new PreferencesProviderWrapper(context).setPreferenceBooleanValue(key, value);
    }
}
