/*
 * Material button used as the native view for buttons, which keeps its text to one line and takes
 * its padding from its Style or from the icon-button style. The icon tint built by resetIconTint
 * is transparent in the default state and depends on the tint mode chosen in setEnabled, so the
 * constructor builds the tint first and then reapplies the enabled state. Property setters, such
 * as the stroke width one, call updatePadding after changing the view.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.button

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.ktx.unconstrainHeightSpec
import com.eclipsesource.tabris.android.internal.ktx.unconstrainWidthSpec
import com.google.android.material.button.MaterialButton

open class TabrisButton(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs) {

    open var style: Style = Style.ELEVATE

    init {
        maxLines = 1
        resetIconTint()
        // Sets the tint mode that goes with that tint.
        isEnabled = isEnabled
    }

    override fun setEnabled(enabled: Boolean) {
        // SRC_ATOP with the transparent default tint leaves the icon as drawn; SRC_IN paints the
        // icon in the disabled color from resetIconTint.
        iconTintMode = if (enabled) PorterDuff.Mode.SRC_ATOP else PorterDuff.Mode.SRC_IN
        super.setEnabled(enabled)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            unconstrainWidthSpec(widthMeasureSpec),
            unconstrainHeightSpec(heightMeasureSpec)
        )
    }

    @SuppressLint("ResourceType")
    open fun updatePadding() {
        // Without an icon the current style's paddings are used; with one, the icon-button style
        // is used whatever the Style is, so adding or removing an icon needs another call.
        val array = context.obtainStyledAttributes(
            if (icon == null) {
                style.styleResId
            } else {
                R.style.Widget_MaterialComponents_Button_Icon
            },

            intArrayOf(
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom,
                R.attr.iconPadding
            )
        )
        // Missing attributes fall back to 0, replacing any padding set earlier.
        setPadding(
            array.getDimensionPixelOffset(0, 0),
            array.getDimensionPixelOffset(1, 0),
            array.getDimensionPixelOffset(2, 0),
            array.getDimensionPixelOffset(3, 0)
        )
        iconPadding = array.getDimensionPixelOffset(4, 0)
        array.recycle()
    }

    fun resetIconTint() {
        val array = context.obtainStyledAttributes(
            R.style.Widget_MaterialComponents_Button,
            intArrayOf(R.attr.iconTint)
        )
        val legacyIconTint = array.getColorStateList(0)
        iconTint = if (legacyIconTint != null) {
            // The disabled entry must come first because the empty state set matches every state;
            // its default color 0 is transparent.
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(legacyIconTint.getColorForState(intArrayOf(-android.R.attr.state_enabled), 0), 0)
            )
        } else {
            null
        }
        array.recycle()
    }

    /**
     * Each style ties a script-side id to a layout resource and to the style resource read for
     * padding, stroke width and text color defaults.
     */
    enum class Style(private val id: String, val layoutResId: Int, val styleResId: Int) {
        ELEVATE("elevate", R.layout.button_elevate, R.style.Widget_MaterialComponents_Button),
        OUTLINE(
            "outline", R.layout.button_outline,
            R.style.Widget_MaterialComponents_Button_OutlinedButton
        ),
        FLAT(
            "flat", R.layout.button_flat,
            R.style.Widget_MaterialComponents_Button_UnelevatedButton
        ),
        TEXT("text", R.layout.button_text, R.style.Widget_MaterialComponents_Button_TextButton);

        companion object {

            /**
             * Returns null for a null or unknown id; matching is exact and case-sensitive.
             */
            fun find(id: String?) = values().find { it.id == id }

        }
    }

}
