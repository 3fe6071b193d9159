/*
 * Stores the keepFocus flag on the layout's text input, with null treated as false.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.BooleanProperty

object KeepFocusProperty : BooleanProperty<InputLayout>("keepFocus", { view: InputLayout, value: Boolean? ->
  view.textInput.keepFocus = value ?: false
})
