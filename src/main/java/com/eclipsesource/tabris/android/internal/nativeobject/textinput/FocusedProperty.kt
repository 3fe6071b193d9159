/*
 * Applies and reports the focused state of a text input, keeping the soft keyboard in step with
 * focus. Setting true requests focus and then uses the input's keyboard appearance mode to choose
 * between keeping the keyboard hidden at window level and asking the input method manager to show
 * it. Setting false hides the keyboard and clears focus, but only when the input has focus.
 * Reading the property asks the input directly.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.content.Context.INPUT_METHOD_SERVICE
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.BooleanProperty
import com.eclipsesource.tabris.android.internal.nativeobject.textinput.TextInput.KeyboardAppearanceMode

class FocusedProperty(private val scope: ActivityScope) : BooleanProperty<InputLayout>("focused") {

  /**
   * Resolved once, on first use; if the service is not an InputMethodManager this stays null and
   * every keyboard call below is skipped.
   */
  private val inputMethodManager: InputMethodManager? by lazy {
    scope.context.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
  }

  override fun set(inputLayout: InputLayout, focused: Boolean?) {
    val textInput = inputLayout.textInput
    if (focused == true) {
      textInput.requestFocus()
      // ON_TOUCH and NEVER keep the keyboard hidden even though the input now has focus; ON_FOCUS
      // resets the window state and then asks for the keyboard implicitly.
      when (textInput.keyboardAppearanceMode) {
        KeyboardAppearanceMode.ON_TOUCH,
        KeyboardAppearanceMode.NEVER ->
          scope.activity.window.setSoftInputMode(SOFT_INPUT_STATE_HIDDEN)
        KeyboardAppearanceMode.ON_FOCUS -> {
          scope.activity.window.setSoftInputMode(SOFT_INPUT_STATE_UNSPECIFIED)
          inputMethodManager?.showSoftInput(textInput, SHOW_IMPLICIT)
        }
      }
    } else if (textInput.hasFocus()) {
      inputMethodManager?.hideSoftInputFromWindow(textInput.windowToken, 0)
      textInput.clearFocus()
    }
  }

  override fun get(inputLayout: InputLayout) = inputLayout.textInput.hasFocus()
}
