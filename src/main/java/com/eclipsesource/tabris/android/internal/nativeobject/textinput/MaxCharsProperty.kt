package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.InputFilter
import com.eclipsesource.tabris.android.IntProperty

/**
 * Null removes the length filter; otherwise one length filter replaces it. Other filters stay.
 */
internal object MaxCharsProperty : IntProperty<InputLayout>("maxChars", { inputLayout, maxChars -> with(inputLayout) {
  textInput.filters = textInput.filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() +
    listOfNotNull(maxChars?.let { InputFilter.LengthFilter(it) })
}})
