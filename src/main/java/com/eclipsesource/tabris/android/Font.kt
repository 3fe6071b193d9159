package com.eclipsesource.tabris.android

import com.eclipsesource.tabris.android.internal.ktx.getArrayOrNull
import com.eclipsesource.tabris.android.internal.ktx.getFloatOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.ktx.toList
import com.eclipsesource.v8.V8Object
import kotlin.math.roundToInt

/**
 * A font as JS gives it: {family: [names], size (dip), weight, style}.
 */
data class Font(
  val families: List<String>? = null,
  val size: Int? = null,
  val bold: Boolean = false,
  val italic: Boolean = false
) {

  companion object Factory {

    /**
     * A weight of "bold", or a number of 600 and more, is bold; the style "italic" is italic.
     */
    fun fromV8Object(font: V8Object) = Font(
      font.getArrayOrNull("family")?.toList<String>(),
      font.getFloatOrNull("size")?.roundToInt(),
      font.getStringOrNull("weight").let { it == "bold" || (it?.toIntOrNull() ?: 0) >= 600 },
      font.getStringOrNull("style") == "italic"
    )
  }
}
