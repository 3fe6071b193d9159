package com.eclipsesource.tabris.android.internal

import android.view.View

/**
 * The developer tools of a scope in dev mode: a toolbar above the app and a console drawer.
 */
interface DevTools {
  val toolbar: View
  val console: View
  val preferences: DevToolsPreferences
  var uiVisible: Boolean

  fun onUiVisibilityChanged(action: (Boolean) -> Unit)
}
