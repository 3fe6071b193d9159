package com.eclipsesource.tabris.android.internal.toolkit.util

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.eclipsesource.tabris.android.Font
import com.eclipsesource.tabris.android.Scope

/**
 * Applies fonts to text.
 */
object TextUtil {

  /**
   * The first family that the app registered or the system knows, in the font's style; null or a
   * font without families gives the default family.
   */
  fun getTypefaceFromFont(scope: Scope, font: Font?): Typeface {
    val style = when {
      font?.bold == true && font.italic -> Typeface.BOLD_ITALIC
      font?.bold == true -> Typeface.BOLD
      font?.italic == true -> Typeface.ITALIC
      else -> Typeface.NORMAL
    }
    val family = font?.families?.firstOrNull()?.let { scope.typefaceRegistry.find(it) ?: Typeface.create(it, Typeface.NORMAL) }
    return Typeface.create(family ?: Typeface.DEFAULT, style)
  }

  /**
   * Sets the typeface and, when the font has one, the size in dip.
   */
  fun setFont(scope: Scope, textView: TextView, font: Font?) {
    textView.typeface = getTypefaceFromFont(scope, font)
    font?.size?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it.toFloat()) }
  }
}
