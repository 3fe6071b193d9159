/*
 * Switches auto-correct and no-suggestions as opposite input type flags; null counts as false, so
 * the input then gets no suggestions.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.InputType
import com.eclipsesource.tabris.android.BooleanProperty

object AutoCorrectProperty : BooleanProperty<InputLayout>("autoCorrect") {

  override fun set(inputLayout: InputLayout, autoCorrect: Boolean?) {
    val enabled = autoCorrect ?: false
    updateInputType(inputLayout, enabled, InputType.TYPE_TEXT_FLAG_AUTO_CORRECT)
    // The second call inverts the value, so enabling correction clears no-suggestions and
    // disabling it sets no-suggestions.
    updateInputType(inputLayout, !enabled, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
  }

  private fun updateInputType(view: InputLayout, enabled: Boolean, inputType: Int) {
    if (enabled) {
      view.textInput.addInputType(inputType)
    } else {
      view.textInput.removeInputType(inputType)
    }
  }

}
