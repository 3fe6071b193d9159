package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.InputType
import com.eclipsesource.tabris.android.StringProperty

object AutoCapitalizeProperty : StringProperty<InputLayout>("autoCapitalize") {

  private val autoCapitalizeModes by lazy<Map<String, Int>> {
    mapOf(
      "all" to InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
      "sentence" to InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
      "word" to InputType.TYPE_TEXT_FLAG_CAP_WORDS
    )
  }

  override fun set(inputLayout: InputLayout, autoCapitalize: String?) {
    // The modes are flags only, so the input class stays. All are cleared first so they never
    // combine; null or an unknown value leaves none set.
    autoCapitalizeModes.forEach {
      inputLayout.textInput.removeInputType(it.value)
    }
    if (autoCapitalize != null) {
      autoCapitalizeModes[autoCapitalize]?.let { inputLayout.textInput.addInputType(it) }
    }
  }
}
