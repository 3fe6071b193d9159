package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.InputFilter
import com.eclipsesource.tabris.android.IntProperty

/**
 * Null removes every filter; otherwise one length filter replaces all existing filters.
 */
internal object MaxCharsProperty : IntProperty<InputLayout>("maxChars", { maxChars ->
  textInput.filters = maxChars?.let { arrayOf(InputFilter.LengthFilter(maxChars)) } ?: arrayOf()
})
