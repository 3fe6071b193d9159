package com.eclipsesource.tabris.android.internal.nativeobject.button

import android.text.method.ReplacementTransformationMethod

// hides line breaks by showing zero width no-break spaces instead
open class NewLineTransformationMethod : ReplacementTransformationMethod() {

  private val originalChars by lazy { charArrayOf('\n', '\r') }
  private val replacementChars by lazy { charArrayOf('\uFEFF', '\uFEFF') }

  override fun getOriginal(): CharArray = originalChars

  override fun getReplacement(): CharArray = replacementChars
}
