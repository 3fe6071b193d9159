/*
 * Sets the status bar theme from a string id; an unknown or null id falls back to DARK.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.statusbar

import com.eclipsesource.tabris.android.StringProperty

internal object ThemeProperty : StringProperty<StatusBar>(
  "theme",
  { statusBar, value ->
    statusBar.theme = StatusBar.Theme.find(value) ?: StatusBar.Theme.DARK
  }
)
