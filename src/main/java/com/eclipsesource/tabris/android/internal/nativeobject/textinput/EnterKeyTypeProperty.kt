/*
 * Turns the string value of the enterKeyType property into an Android IME action and sets it as
 * the enter key action of the layout's text input.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.view.inputmethod.EditorInfo.IME_ACTION_GO
import android.view.inputmethod.EditorInfo.IME_ACTION_NEXT
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.view.inputmethod.EditorInfo.IME_ACTION_SEND
import android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED
import com.eclipsesource.tabris.android.StringProperty

/**
 * Matching is exact and case-sensitive, so null, "Search" or any other unlisted string falls
 * through to IME_ACTION_UNSPECIFIED, which requests no specific action.
 */
object EnterKeyTypeProperty : StringProperty<InputLayout>("enterKeyType", { view: InputLayout, value: String? ->
  view.textInput.setEnterKeyAction(
    when (value) {
      "search" -> IME_ACTION_SEARCH
      "go" -> IME_ACTION_GO
      "send" -> IME_ACTION_SEND
      "next" -> IME_ACTION_NEXT
      "done" -> IME_ACTION_DONE
      else -> IME_ACTION_UNSPECIFIED
    }
  )
})
