/*
 * Shows the message on the layout's hint when hints are enabled, otherwise on the text input's
 * hint.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.StringProperty

internal object MessageProperty : StringProperty<InputLayout>("message", { inputLayout, message -> with(inputLayout) {
  if (isHintEnabled) {
    hint = message
  } else {
    textInput.hint = message
  }
}})
