/*
 * Applies the JavaScript background to the button's tint. A color object becomes a state list that
 * changes when the button is disabled, and null restores the tint from the button's style
 * resource.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.button

import android.content.res.ColorStateList

import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.nativeobject.button.TabrisButton.Style
import com.eclipsesource.v8.V8Object

object BackgroundProperty : V8ObjectProperty<TabrisButton>("background") {

  override fun set(button: TabrisButton, background: V8Object?) {
    if (background != null) {
      // Background types other than color are ignored here, so the current tint stays unchanged.
      if (background.getString("type") == "color") {
        val color = background.getArray("color").toColorInt()
        // TEXT and OUTLINE buttons keep their tint, so a color value has no effect on them.
        if (button.style != Style.TEXT && button.style != Style.OUTLINE) {
          button.backgroundTintList = createColorStateList(color)
        }
      }
    } else {
      // Reads backgroundTint from the current style's own resource, so the reset matches the style
      // the button was created with.
      val array = button.context.obtainStyledAttributes(
        button.style.styleResId,
        intArrayOf(R.attr.backgroundTint)
      )
      button.backgroundTintList = array.getColorStateList(0)
      array.recycle()
    }
  }

  private fun createColorStateList(color: Int): ColorStateList {
    // The disabled entry comes first because ColorStateList picks the first matching state set.
    // The empty set matches every state, so if the order were reversed the disabled color would
    // never be used.
    val states = arrayOf(
      intArrayOf(-android.R.attr.state_enabled),
      intArrayOf()
    )
    // translucent black while disabled
    val colors = intArrayOf(
      0x1F000000,
      color
    )
    return ColorStateList(states, colors)
  }

}
