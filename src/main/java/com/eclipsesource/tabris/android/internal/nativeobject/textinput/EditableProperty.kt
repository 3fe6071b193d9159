/*
 * Makes the layout and its text input focusable, including by touch, only when "editable" is true
 * or null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.BooleanProperty

object EditableProperty : BooleanProperty<InputLayout>("editable", { inputLayout, editable -> with(inputLayout) {
  val enabled = editable ?: true
  isFocusable = enabled
  isFocusableInTouchMode = enabled
  textInput.isFocusable = enabled
  textInput.isFocusableInTouchMode = enabled
}})
