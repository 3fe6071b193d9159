/*
 * Switches the text input between showing password characters in clear and masking them, while
 * keeping the current selection.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import com.eclipsesource.tabris.android.BooleanProperty

internal object RevealPasswordProperty : BooleanProperty<InputLayout>("revealPassword", { inputLayout, revealPassword -> with(inputLayout) {
  textInput.apply {
    // Both ends are read before anything changes, so the selection can be restored after the input
    // type and transformation method change.
    val selectionStart = selectionStart
    val selectionEnd = selectionEnd
    if (revealPassword == true) {
      transformationMethod = SingleLineTransformationMethod.getInstance()
    } else {
      // Null counts as false, and this branch also resets the input type to a visible-password
      // text type.
      inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
      transformationMethod = PasswordTransformationMethod.getInstance()
    }
    setSelection(selectionStart, selectionEnd)
  }
}})
