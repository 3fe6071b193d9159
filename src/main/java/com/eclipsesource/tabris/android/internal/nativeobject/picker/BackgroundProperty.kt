/*
 * Applies the "background" property to a PickerLayout, and only when its style is neither
 * UNDERLINE nor NONE. A color object sets the box background from its RGBA array. A null value
 * restores the box background color defined by the picker style.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import android.graphics.Color
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.ktx.getArrayOrNull
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.nativeobject.picker.PickerLayout.Style.NONE
import com.eclipsesource.tabris.android.internal.nativeobject.picker.PickerLayout.Style.UNDERLINE
import com.eclipsesource.v8.V8Object

internal object BackgroundProperty : V8ObjectProperty<PickerLayout>("background",
    { view: PickerLayout, background: V8Object? ->
        if (view.style != UNDERLINE && view.style != NONE) {
            if (background != null) {
                // Only objects whose "type" is "color" are applied. Any other type, or a missing
                // "color" array, leaves the current box background untouched.
                val colorType = background.getString("type")?.takeIf { it == "color" }
                colorType?.let {
                    val rgba = background.getArrayOrNull("color")
                    rgba?.let {
                        view.boxBackgroundColor = rgba.toColorInt()
                    }
                }
            } else {
                // fall back to the box background color of the picker style
                val styledAttributes = view.context.obtainStyledAttributes(view.style.styleResId, intArrayOf(R.attr.boxBackgroundColor))
                // If the style resource does not define the attribute, the color falls back to
                // transparent.
                view.boxBackgroundColor = styledAttributes.getColor(0, Color.TRANSPARENT)
                // The TypedArray is recycled only after getColor has read the value.
                styledAttributes.recycle()
            }
        }
    })
