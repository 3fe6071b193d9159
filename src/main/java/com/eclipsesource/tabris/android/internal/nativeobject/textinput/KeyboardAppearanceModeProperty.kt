/*
 * Sets the text input's keyboard appearance mode from a string id, falling back to ON_FOCUS for
 * null or an unknown id; FocusedProperty reads this mode when focus is set.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.StringProperty
import com.eclipsesource.tabris.android.internal.nativeobject.textinput.TextInput.KeyboardAppearanceMode

object KeyboardAppearanceModeProperty : StringProperty<InputLayout>("keyboardAppearanceMode", { view: InputLayout, value: String? ->
  view.textInput.keyboardAppearanceMode = KeyboardAppearanceMode.find(value) ?: KeyboardAppearanceMode.ON_FOCUS
})
