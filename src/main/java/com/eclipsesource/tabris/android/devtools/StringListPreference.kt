package com.eclipsesource.tabris.android.devtools

import android.content.SharedPreferences
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.reflect.KProperty
import kotlin.text.Charsets

/**
 * A property delegate that stores a [List<String>] in [SharedPreferences].
 * The list is stored as a single string, with each item URL-encoded and the items joined by `|`.
 */
internal class StringListPreference(private val prefs: SharedPreferences, private val prefKey: String) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): List<String> {
        // A missing key reads as an empty list. Items are decoded after splitting, so an encoded
        // `|` stays inside its item.
        return prefs.getString(prefKey, null)?.takeIf { it.isNotEmpty() }?.split("|")?.map { URLDecoder.decode(it, Charsets.UTF_8.name()) } ?: emptyList()
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: List<String>) {
        prefs.edit()
            .putString(prefKey, value.joinToString("|") { URLEncoder.encode(it, Charsets.UTF_8.name()) })
            .apply()
    }
}
