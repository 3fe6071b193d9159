/*
 * Applies the "type" string to a text input by adjusting its single-line mode, input type, text
 * masking and end icon. "multiline" lets text wrap, "password" hides characters, and "search" adds
 * a clear-text icon to the surrounding layout.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import com.eclipsesource.tabris.android.StringProperty
import com.google.android.material.textfield.TextInputLayout.END_ICON_CLEAR_TEXT

object TypeProperty : StringProperty<InputLayout>("type") {

  override fun set(inputLayout: InputLayout, type: String?) {
    // Single-line is restored on every call, so only the multiline branch leaves the field
    // wrapping. Any other type, including null, changes nothing else.
    inputLayout.textInput.isSingleLine = true

    when (type) {
      "multiline" -> setTypeMultiline(inputLayout.textInput)
      "password" -> setTypePassword(inputLayout.textInput)
      "search" -> setTypeSearch(inputLayout)
    }
  }

  private fun setTypeSearch(inputLayout: InputLayout) {
    inputLayout.endIconMode = END_ICON_CLEAR_TEXT
  }

  private fun setTypePassword(textInput: TextInput) {
    // The no-suggestions flag keeps the keyboard from offering suggestions. The characters are
    // hidden only by the transformation method set next.
    textInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
    textInput.transformationMethod = PasswordTransformationMethod.getInstance()
  }

  private fun setTypeMultiline(textInput: TextInput) {
    textInput.isSingleLine = false
    textInput.addInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT)
  }
}
