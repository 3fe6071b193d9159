/*
 * Maps the "alignment" string to the text input's gravity, which is always anchored to the top;
 * "centerX" and "right" are recognized, and any other value or null falls back to left.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.annotation.SuppressLint
import android.view.Gravity
import com.eclipsesource.tabris.android.StringProperty

@SuppressLint("RtlHardcoded")
object AlignmentProperty : StringProperty<InputLayout>("alignment", { inputLayout, value -> with(inputLayout) {
  textInput.gravity = when (value) {
    "centerX" -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
    "right" -> Gravity.TOP or Gravity.RIGHT
    else -> Gravity.TOP or Gravity.LEFT
  }
}})
