package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.InputType
import com.eclipsesource.tabris.android.StringProperty

object AutoCapitalizeProperty : StringProperty<InputLayout>("autoCapitalize") {

  private val autoCapitalizeModes by lazy<Map<String, Int>> {
    mapOf(
      "all" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS),
      "sentence" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES),
      "word" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
    )
  }

  override fun set(inputLayout: InputLayout, autoCapitalize: String?) {
    // The flags of all capitalize modes are cleared first so they never combine, and only flags
    // are added, so the input class stays; null or an unknown value leaves none set.
    autoCapitalizeModes.forEach {
      inputLayout.textInput.removeInputType(it.value and InputType.TYPE_MASK_FLAGS)
    }
    if (autoCapitalize != null) {
      autoCapitalizeModes[autoCapitalize]?.let { inputLayout.textInput.addInputType(it and InputType.TYPE_MASK_FLAGS) }
    }
  }
}
