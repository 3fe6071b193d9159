package com.eclipsesource.tabris.android.internal.nativeobject.textview

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.eclipsesource.tabris.android.internal.ktx.hasFlag

class CustomTypefaceSpan(
  val typeface: Typeface
) : MetricAffectingSpan() {

  override fun updateMeasureState(textPaint: TextPaint) = applyTypeFace(textPaint)

  override fun updateDrawState(textPaint: TextPaint) = applyTypeFace(textPaint)

  private fun applyTypeFace(paint: TextPaint) {
    val oldTypeface = paint.typeface
    // A paint with the default font has no typeface, and so no style.
    val oldStyle = oldTypeface?.style ?: Typeface.NORMAL

    // styles the new typeface lacks are emulated on the paint
    val fakeStyle = oldStyle and typeface.style.inv()
    if (fakeStyle hasFlag Typeface.BOLD) {
      paint.isFakeBoldText = true
    }
    if (fakeStyle hasFlag Typeface.ITALIC) {
      // A negative skew slants glyphs to the right.
      val skewSlope = -0.25f
      paint.textSkewX = skewSlope
    }
    paint.typeface = typeface
  }
}
