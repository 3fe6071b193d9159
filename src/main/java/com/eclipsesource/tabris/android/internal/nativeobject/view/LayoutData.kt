package com.eclipsesource.tabris.android.internal.nativeobject.view

import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import com.eclipsesource.tabris.android.internal.toolkit.view.TabrisConstraintLayout
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import kotlin.math.roundToInt

/**
 * Where a view sits in its composite, in dip. Each of left, top, right and bottom is an offset from
 * the parent's edge (a number) or from a sibling's facing edge ([siblingId, offset]); centerX and
 * centerY are offsets from the parent's center, baseline a sibling to align the text with; width
 * and height fix the size. A view with neither left, right nor centerX sits at the left, one with
 * neither top, bottom, centerY nor baseline at the top.
 */
class LayoutData(private val values: Map<String, Pair<String?, Float>>) {

  /**
   * [viewId] gives the view id of a sibling, or null for one that is not there (the parent stands
   * in for it).
   */
  fun toLayoutParams(view: View, viewId: (String) -> Int?) = TabrisConstraintLayout.LayoutParams(
    size("width", "left", "right", view), size("height", "top", "bottom", view)
  ).apply {
    fun pixel(key: String) = values[key]?.second?.toPixel(view)?.roundToInt() ?: 0
    fun sibling(key: String) = values[key]?.first?.let(viewId)
    if ("left" in values) sibling("left")?.let { leftToRight = it } ?: run { leftToLeft = PARENT_ID }
    if ("right" in values) sibling("right")?.let { rightToLeft = it } ?: run { rightToRight = PARENT_ID }
    if ("top" in values) sibling("top")?.let { topToBottom = it } ?: run { topToTop = PARENT_ID }
    if ("bottom" in values) sibling("bottom")?.let { bottomToTop = it } ?: run { bottomToBottom = PARENT_ID }
    leftMargin = pixel("left")
    rightMargin = pixel("right")
    topMargin = pixel("top")
    bottomMargin = pixel("bottom")
    if ("centerX" in values) {
      leftToLeft = PARENT_ID
      rightToRight = PARENT_ID
      pixel("centerX").let { if (it > 0) leftMargin = 2 * it else rightMargin = -2 * it }
    }
    if ("centerY" in values) {
      topToTop = PARENT_ID
      bottomToBottom = PARENT_ID
      pixel("centerY").let { if (it > 0) topMargin = 2 * it else bottomMargin = -2 * it }
    }
    sibling("baseline")?.let { baselineToBaseline = it }
    if (leftToLeft == UNSET && leftToRight == UNSET && rightToRight == UNSET && rightToLeft == UNSET) {
      leftToLeft = PARENT_ID
    }
    if (topToTop == UNSET && topToBottom == UNSET && bottomToBottom == UNSET && bottomToTop == UNSET
      && baselineToBaseline == UNSET) {
      topToTop = PARENT_ID
    }
  }

  private fun size(key: String, start: String, end: String, view: View) = when {
    key in values -> values[key]!!.second.toPixel(view).roundToInt()
    start in values && end in values -> MATCH_CONSTRAINT
    else -> WRAP_CONTENT
  }

  companion object {

    fun from(layoutData: V8Object) = LayoutData(layoutData.keys.associateWith {
      when (val value = layoutData.get(it)) {
        is V8Array -> Pair(value.get(0) as? String, value.getDouble(1).toFloat())
        is Number -> Pair(null, value.toFloat())
        else -> Pair(value as? String, 0f)
      }
    })
  }
}
