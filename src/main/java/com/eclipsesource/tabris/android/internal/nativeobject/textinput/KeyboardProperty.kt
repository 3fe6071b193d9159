/*
 * Maps a keyboard name to Android input type flags and applies them to the layout's text input.
 * The applied flags are kept in a view tag so that the next call can remove them before it adds
 * new ones.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.InputType
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.StringProperty

internal object KeyboardProperty : StringProperty<InputLayout>("keyboard") {

  private val keyboards by lazy {
    mapOf(
        "ascii" to InputType.TYPE_CLASS_TEXT,
        "number" to InputType.TYPE_CLASS_NUMBER,
        "phone" to InputType.TYPE_CLASS_PHONE,
        "email" to (InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT),
        "url" to (InputType.TYPE_TEXT_VARIATION_URI or InputType.TYPE_CLASS_TEXT),
        "decimal" to (InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER),
        "numbersAndPunctuation" to (InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER))
  }

  /**
   * Unknown names and null fall back to TYPE_CLASS_TEXT. For example, setting "email" and then
   * "phone" first removes the email flags stored in the tag, then adds TYPE_CLASS_PHONE.
   */
  override fun set(inputLayout: InputLayout, keyboard: String?) {
    (inputLayout.textInput.getTag(R.id.text_input_keyboard) as? Int)?.let {
      inputLayout.textInput.removeInputType(it)
    }
    val newKeyboard = keyboards[keyboard] ?: InputType.TYPE_CLASS_TEXT
    inputLayout.textInput.addInputType(newKeyboard)
    inputLayout.textInput.setTag(R.id.text_input_keyboard, newKeyboard)
  }
}
