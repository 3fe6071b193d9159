/*
 * Sends each text change the user makes to the layout's remote object as an "input" event that
 * carries the full current text.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.Editable
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.toolkit.view.TextWatcherAdapter

class InputListener(private val scope: Scope, private val inputLayout: InputLayout)
  : TextWatcherAdapter() {

  override fun afterTextChanged(editable: Editable) {
    // Edits flagged as programmatic are not reported; if no remote object is found, nothing is
    // sent.
    if (!inputLayout.textInput.inProgrammaticChange) {
      scope.remoteObject(inputLayout)?.notify("input", "text", editable.toString())
    }
  }
}
