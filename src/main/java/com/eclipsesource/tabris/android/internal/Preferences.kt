package com.eclipsesource.tabris.android.internal

import android.content.Context
import androidx.core.content.edit

/**
 * The platform's own settings of an app, kept across starts.
 */
class Preferences(context: Context) {

  private val preferences = context.getSharedPreferences(".tabris-preferences", Context.MODE_PRIVATE)

  /**
   * Permissions that the user denied for good.
   */
  var deniedPermissions: Set<String>
    get() = preferences.getStringSet(DENIED_PERMISSIONS, null) ?: emptySet()
    set(value) = preferences.edit { putStringSet(DENIED_PERMISSIONS, value) }

  private companion object {
    const val DENIED_PERMISSIONS = "denied-permissions"
  }
}
