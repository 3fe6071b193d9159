/*
 * Caps the visible line count and ends overflowing text with an ellipsis. Null lifts the cap to
 * Integer.MAX_VALUE and removes the ellipsis.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textview

import android.text.TextUtils
import android.widget.TextView
import com.eclipsesource.tabris.android.IntProperty

object MaxLinesProperty : IntProperty<TextView>(
  name = "maxLines",
  setter = { textView, maxLines ->
    textView.maxLines = maxLines ?: Integer.MAX_VALUE
    textView.ellipsize = if (maxLines != null) TextUtils.TruncateAt.END else null
  }
)
