/*
 * Registers the tabris.StatusBar type with its four properties and creates a new StatusBar on each
 * create call, without using the initial properties. On destroy it resets the bar to the activity
 * theme's values. On API 27+ the theme becomes LIGHT or DARK from windowLightStatusBar. The color
 * is taken from the theme's statusBarColor when that attribute resolves. Finally the display mode
 * goes back to DEFAULT.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.statusbar

import android.os.Build
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.internal.ktx.getBooleanFromAttrOrNull
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttrOrNull
import com.eclipsesource.v8.V8Object

internal open class StatusBarHandler(private val scope: ActivityScope) : ObjectHandler<StatusBar> {

  override val type = "tabris.StatusBar"
  override val properties = listOf(
    BackgroundProperty(scope),
    DisplayModeProperty,
    HeightProperty(scope),
    ThemeProperty
  )

  override fun create(id: String, properties: V8Object): StatusBar {
    return StatusBar(scope)
  }

  override fun destroy(statusBar: StatusBar) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      // Android O MR1 (27): Reset to theme (initial) value
      statusBar.theme = if (scope.context.getBooleanFromAttrOrNull(android.R.attr.windowLightStatusBar) == true) {
        StatusBar.Theme.LIGHT
      } else {
        StatusBar.Theme.DARK
      }
    }
    scope.context.getColorFromAttrOrNull(android.R.attr.statusBarColor)?.let {
      // Reset to theme (initial) value, if available
      statusBar.backgroundColor = it
    }
    // The check avoids rewriting the system UI flags when the mode is already DEFAULT.
    if (statusBar.displayMode != StatusBar.DisplayMode.DEFAULT) {
      statusBar.displayMode = StatusBar.DisplayMode.DEFAULT
    }
  }
}
