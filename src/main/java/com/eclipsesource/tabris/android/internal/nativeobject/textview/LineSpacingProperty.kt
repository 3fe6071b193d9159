/*
 * Sets line spacing as a multiplier with no extra added spacing; null restores the multiplier of
 * 1.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textview

import android.widget.TextView
import com.eclipsesource.tabris.android.FloatProperty

object LineSpacingProperty : FloatProperty<TextView>(
  name = "lineSpacing",
  setter = { textView, lineSpacingMultiplier ->
    textView.setLineSpacing(0f, lineSpacingMultiplier ?: 1f)
  }
)
