/*
 * Turns IME editor actions on a TextInput into "accept" notifications. Each notification carries
 * the current text and goes to the remote object of the view's registered object. The return value
 * decides whether the action is consumed or left to the platform.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.eclipsesource.tabris.android.Scope

class AcceptEditorActionListener(private val scope: Scope) : TextView.OnEditorActionListener {

  override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
    val acceptAction = isAcceptAction(actionId)
    if (acceptAction) {
      val textInput = (textView as? TextInput)?.registeredObject
      val remoteObject = scope.remoteObject(textInput)
      remoteObject?.notify("accept", "text", (textView.text ?: "").toString())
    }
    // consume the event on accept actions unless it is a default next or done action
    return acceptAction && !isDefaultNextOrDone(actionId, textView.imeOptions)
  }

  private fun isAcceptAction(actionId: Int) =
    actionId != EditorInfo.IME_ACTION_PREVIOUS &&
      actionId != EditorInfo.IME_ACTION_NONE &&
      actionId != EditorInfo.IME_ACTION_UNSPECIFIED

  /**
   * True for next or done when the IME options hold a different action in the action mask. For
   * example, DONE with options set to GO gives true, so the event is not consumed.
   */
  private fun isDefaultNextOrDone(actionId: Int, imeOptions: Int) =
    (actionId == EditorInfo.IME_ACTION_NEXT &&
      (imeOptions and EditorInfo.IME_MASK_ACTION) != EditorInfo.IME_ACTION_NEXT) ||
      (actionId == EditorInfo.IME_ACTION_DONE &&
        (imeOptions and EditorInfo.IME_MASK_ACTION) != EditorInfo.IME_ACTION_DONE)
}
