package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.BooleanProperty

object EditableProperty : BooleanProperty<InputLayout>("editable", { editable ->
  val enabled = editable ?: true
  isFocusable = enabled
  isFocusableInTouchMode = enabled
  textInput.isFocusable = enabled
  textInput.isFocusableInTouchMode = enabled
})
