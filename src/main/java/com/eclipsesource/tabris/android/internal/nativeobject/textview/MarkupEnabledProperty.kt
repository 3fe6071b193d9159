/*
 * Toggles markup only on TabrisTextView instances. Other TextViews are ignored, and null counts as
 * disabled.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textview

import android.widget.TextView
import com.eclipsesource.tabris.android.BooleanProperty

object MarkupEnabledProperty : BooleanProperty<TextView>(
  name = "markupEnabled",
  setter = { textView, isMarkupEnabled ->
    (textView as? TabrisTextView)?.setMarkupEnabled(isMarkupEnabled ?: false)
  }
)
