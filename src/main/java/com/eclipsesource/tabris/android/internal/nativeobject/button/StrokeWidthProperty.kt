/*
 * Maps the button's strokeWidth between script-side dip values and the view's integer pixel width.
 * Setting null falls back to the style's value, and every set ends by recomputing padding through
 * updatePadding.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.button

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import kotlin.math.roundToInt

internal object StrokeWidthProperty : FloatProperty<TabrisButton>("strokeWidth",
    setter = { button, value -> if (value != null) {
        button.strokeWidth = value.toPixel(button).roundToInt()
    } else {
        // Reads strokeWidth from the current Style; if the style lacks it, 1 dip converted to
        // pixels and rounded is used.
        val array =
            button.context.obtainStyledAttributes(button.style.styleResId,
                intArrayOf(R.attr.strokeWidth))
        button.strokeWidth = array.getDimensionPixelOffset(0, 1.toPixel(button.context).roundToInt())
        array.recycle()
    }
    button.updatePadding() },
    getter = { it.strokeWidth.toDip(it) })
