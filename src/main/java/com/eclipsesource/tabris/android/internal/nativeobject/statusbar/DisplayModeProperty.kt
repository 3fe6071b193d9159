/*
 * Sets the status bar display mode from a string id; an unknown or null id falls back to DEFAULT.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.statusbar

import com.eclipsesource.tabris.android.StringProperty

internal object DisplayModeProperty : StringProperty<StatusBar>(
  "displayMode",
  { statusBar, value ->
    statusBar.displayMode = StatusBar.DisplayMode.find(value) ?: StatusBar.DisplayMode.DEFAULT
  }
)
