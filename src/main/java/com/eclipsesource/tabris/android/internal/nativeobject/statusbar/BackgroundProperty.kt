/*
 * Maps the status bar's background property: a color array is converted and set on the StatusBar,
 * and reading returns the current color as a color tuple.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.statusbar

import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.toColorTuple
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil

internal class BackgroundProperty(scope: Scope) : V8ArrayProperty<StatusBar>(
  "background",
  { statusBar, value ->
    statusBar.backgroundColor = if (value != null) {
      value.toColorInt()
    } else {
      // A null value restores the theme's colorPrimaryDark, but it goes through the setter, so the
      // StatusBar then treats it as an explicitly set color.
      ThemeUtil.getColorValue(scope.context, R.attr.colorPrimaryDark)
    }
  },
  { it.backgroundColor.toColorTuple() }
)
