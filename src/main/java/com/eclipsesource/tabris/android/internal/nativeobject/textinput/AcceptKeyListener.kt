/*
 * Sends an "accept" notification with the current text when Enter or numpad Enter goes down in a
 * single-line TextInput, and consumes only that key event.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.InputType
import android.view.KeyEvent
import android.view.View
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.hasFlag

class AcceptKeyListener(private val scope: Scope) : View.OnKeyListener {

  override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
    var consume = false
    if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
      // Only ACTION_DOWN notifies, so a press and release give one notification, and the up event
      // is not consumed.
      if (event != null && event.action == KeyEvent.ACTION_DOWN && view is TextInput) {
        if (!view.inputType.hasFlag(InputType.TYPE_TEXT_FLAG_MULTI_LINE)) {
          val remoteObject = scope.remoteObject(view.registeredObject)
          remoteObject?.notify("accept", "text", (view.text ?: "").toString())
          consume = true
        }
      }
    }
    return consume
  }
}
