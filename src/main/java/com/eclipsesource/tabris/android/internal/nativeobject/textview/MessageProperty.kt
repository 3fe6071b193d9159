/*
 * Shows the "message" string as the TextView's hint, which is displayed while the view is empty;
 * null clears it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textview

import android.widget.TextView
import com.eclipsesource.tabris.android.StringProperty

object MessageProperty : StringProperty<TextView>(
  name = "message",
  setter = { textView, message ->
    textView.hint = message
  }
)
