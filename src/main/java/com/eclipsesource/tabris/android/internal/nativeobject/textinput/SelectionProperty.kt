/*
 * Sets the text input's selection, or reads it back, as a start and end pair.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.V8ArrayProperty

internal object SelectionProperty : V8ArrayProperty<InputLayout>("selection", { inputLayout, selection -> with(inputLayout) {
  if (selection == null) {
    // Null places the cursor at the end of the text, or at 0 when the text is null.
    textInput.setSelection(textInput.text?.length ?: 0)
  } else {
    require(selection.length() == 2) { "The selection of a TextInput has to be a two element array." }
    textInput.setSelection(selection.getInteger(0), selection.getInteger(1))
  }
}}, {
  listOf(it.textInput.selectionStart, it.textInput.selectionEnd)
})
