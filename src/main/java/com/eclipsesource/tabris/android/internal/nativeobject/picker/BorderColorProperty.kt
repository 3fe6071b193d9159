/*
 * Applies "borderColor" according to the picker style. UNDERLINE tints the background drawable,
 * OUTLINE and FILL set the box stroke color state list, and NONE ignores the value. A null value
 * restores a themed default for UNDERLINE, OUTLINE and FILL.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import android.graphics.Color
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.withDisabledState
import com.eclipsesource.tabris.android.internal.nativeobject.picker.PickerLayout.Style.FILL
import com.eclipsesource.tabris.android.internal.nativeobject.picker.PickerLayout.Style.NONE
import com.eclipsesource.tabris.android.internal.nativeobject.picker.PickerLayout.Style.OUTLINE
import com.eclipsesource.tabris.android.internal.nativeobject.picker.PickerLayout.Style.UNDERLINE
import com.eclipsesource.v8.V8Array

internal class BorderColorProperty(private val scope: ActivityScope) : V8ArrayProperty<PickerLayout>("borderColor",
    { view: PickerLayout, value: V8Array? ->
        val rgba = value?.toColorInt()
        when (view.style) {
            UNDERLINE -> {
                // mutate() keeps the tint from spreading to other views that share the drawable's
                // state. A null value falls back to the theme's colorAccent.
                view.background.mutate().setTint(rgba ?: scope.context.getColorFromAttr(R.attr.colorAccent))
            }
            OUTLINE, FILL -> {
                if (rgba != null) {
                    // withDisabledState wraps the single color into the state list that the stroke
                    // setter requires.
                    view.setBoxStrokeColorStateList(rgba.withDisabledState(view.context))
                } else {
                    // fall back to the box stroke color of the picker style
                    val styleResId = view.style.styleResId
                    // The attribute is read from the picker style resource rather than from the
                    // view's own attributes. A missing attribute yields transparent.
                    val styledAttributes = scope.context.obtainStyledAttributes(styleResId, intArrayOf(R.attr.boxStrokeColor))
                    val color = styledAttributes.getColor(0, Color.TRANSPARENT)
                    view.setBoxStrokeColorStateList(color.withDisabledState(view.context))
                    styledAttributes.recycle()
                }
            }
            // NONE accepts the value without changing the view.
            NONE -> {
            }
        }
    })
