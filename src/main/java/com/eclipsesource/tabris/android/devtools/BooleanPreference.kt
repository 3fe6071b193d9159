package com.eclipsesource.tabris.android.devtools

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * A property delegate that stores a Boolean in [SharedPreferences]; a missing key reads as the
 * default.
 */
internal class BooleanPreference(
    private val prefs: SharedPreferences,
    private val prefKey: String,
    private val default: Boolean = false
) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = prefs.getBoolean(prefKey, default)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        prefs.edit().putBoolean(prefKey, value).apply()
    }
}
