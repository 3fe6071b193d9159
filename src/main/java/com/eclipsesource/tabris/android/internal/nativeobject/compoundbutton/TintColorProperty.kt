/*
 * Builds a compound button's tint and ripple colors from a color array. Each instance stores its
 * color as a view tag under its own id, then rebuilds the colors from both tags. This lets the
 * default and checked tints be set independently and in any order.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.compoundbutton

import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.widget.CompoundButton

import androidx.core.widget.CompoundButtonCompat

import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.multAlpha
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil
import com.eclipsesource.v8.V8Array

class TintColorProperty(name: String, private val colorState: Int)
  : V8ArrayProperty<CompoundButton>(name) {

  override fun set(button: CompoundButton, tintColor: V8Array?) {
    // A null value clears this tag, and if both tags are clear, the tint list is reset.
    button.setTag(colorState, tintColor?.toColorInt())
    val defaultColor = button.getTag(R.id.color_state_default)
    val checkedColor = button.getTag(R.id.color_state_checked)
    if (defaultColor == null && checkedColor == null) {
      CompoundButtonCompat.setButtonTintList(button, null)
    } else {
      val context = button.context
      // A missing default falls back to the theme's colorControlNormal, and a missing checked
      // color falls back to the default. For example, with only checkedTintColor set, the
      // unchecked state uses the theme color.
      val checkableDefault = defaultColor as? Int
        ?: ThemeUtil.getColorValue(context, R.attr.colorControlNormal)
      val checkableChecked = checkedColor as? Int ?: checkableDefault
      updateRippleColor(button, checkableChecked, checkableDefault)
      updateTintColor(button, checkableDefault, checkableChecked)
    }
  }

  // Disabled states use the colors at reduced alpha
  private fun updateTintColor(button: CompoundButton, colorDefault: Int, colorChecked: Int) {
    // The first matching state set wins, so disabled-and-checked precedes the broader sets and the
    // 0 catch-all comes last.
    val states = arrayOf(
      intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_checked),
      intArrayOf(-android.R.attr.state_enabled),
      intArrayOf(android.R.attr.state_checked),
      intArrayOf(0)
    )
    val colors = intArrayOf(
      colorChecked.multAlpha(0.2f),
      colorDefault.multAlpha(0.2f),
      colorChecked,
      colorDefault
    )
    CompoundButtonCompat.setButtonTintList(button, ColorStateList(states, colors))
  }

  private fun updateRippleColor(button: CompoundButton, colorChecked: Int, colorUnchecked: Int) {
    // Only a RippleDrawable background is recolored, with both colors at a quarter of their alpha.
    val ripple = button.background.mutate() as? RippleDrawable
    ripple?.setColor(ColorStateList(
      arrayOf(
        intArrayOf(android.R.attr.state_checked),
        intArrayOf(0)
      ),
      intArrayOf(
        colorChecked.multAlpha(0.25f),
        colorUnchecked.multAlpha(0.25f)
      )
    ))
  }

}
