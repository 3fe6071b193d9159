package com.eclipsesource.tabris.android.internal.ktx

import android.graphics.Rect
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.core.view.children
import com.eclipsesource.tabris.android.internal.toolkit.view.TabrisConstraintLayout

fun ViewGroup.childrenReversed(): Iterable<View> = children.toList().asReversed()

/**
 * A size limit that the parent gives as a maximum no longer binds: the view measures its natural
 * size.
 */
fun unconstrainWidthSpec(widthSpec: Int) = unconstrain(widthSpec)

fun unconstrainHeightSpec(heightSpec: Int) = unconstrain(heightSpec)

private fun unconstrain(spec: Int) = if (MeasureSpec.getMode(spec) == MeasureSpec.AT_MOST) {
  MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(spec), MeasureSpec.UNSPECIFIED)
} else {
  spec
}

fun getTabrisParams(view: View) = view.layoutParams as? TabrisConstraintLayout.LayoutParams

/**
 * The view's bounds in the coordinates of its window.
 */
val View.boundsInWindow: Rect
  get() = IntArray(2).let {
    getLocationInWindow(it)
    Rect(it[0], it[1], it[0] + width, it[1] + height)
  }
