/*
 * Sets a button's text color from the script-side color array, or, when cleared with null,
 * restores the text color defined by the button's current Style.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.button

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.withDisabledState

internal object TextColorProperty : V8ArrayProperty<TabrisButton>("textColor",
    setter = { button, array ->
        if (array != null) {
            button.setTextColor(array.toColorInt().withDisabledState(button.context))
        } else {
            // The style's textColor is read as a color state list, so its per-state colors are
            // kept.
            val typedArray = button.context.obtainStyledAttributes(
                button.style.styleResId,
                intArrayOf(android.R.attr.textColor)
            )
            button.setTextColor(typedArray.getColorStateList(0))
            typedArray.recycle()
        }
    })
