/*
 * Extends the view enabled property so that a disabled input also loses focusability; null counts
 * as enabled.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.view.View

object EnabledProperty : com.eclipsesource.tabris.android.internal.nativeobject.view.EnabledProperty() {

  override fun set(textInput: View, enabled: Boolean?) {
    super.set(textInput, enabled)
    val focusable = enabled ?: true
    textInput.isFocusable = focusable
    textInput.isFocusableInTouchMode = focusable
  }
}
