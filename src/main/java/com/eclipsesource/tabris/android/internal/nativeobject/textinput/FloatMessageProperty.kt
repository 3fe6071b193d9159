/*
 * Switches the hint between a floating label on the layout and a plain hint inside the text input.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.BooleanProperty

object FloatMessageProperty : BooleanProperty<InputLayout>("floatMessage", { view: InputLayout, value: Boolean? ->
  val hintEnabled = value ?: true
  /**
   * Null counts as true; the hint text is first copied to whichever view will show it, so it is
   * kept across the switch.
   */
  if (hintEnabled) {
    view.hint = view.textInput.hint
  } else {
    view.textInput.hint = view.hint
  }
  view.isHintEnabled = hintEnabled
})
