/*
 * A SwitchMaterial whose thumb and track can be colored separately for the on and off states. Each
 * color setter stores its value and rebuilds the matching tint list from the on color, the off
 * color and a disabled color taken from the theme. The starting values read from the theme are not
 * applied to the tints until a setter runs.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.switchbutton

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.ktx.multAlpha
import com.eclipsesource.tabris.android.internal.ktx.unconstrainHeightSpec
import com.eclipsesource.tabris.android.internal.ktx.unconstrainWidthSpec
import com.google.android.material.switchmaterial.SwitchMaterial

class Switch(context: Context) : SwitchMaterial(context) {

  var thumbOnColor: Int = context.getColorFromAttr(R.attr.colorAccent)
    set(value) {
      field = value
      updateThumbColors()
    }
  var thumbOffColor: Int = context.getColorFromAttr(R.attr.colorSwitchThumbNormal)
    set(value) {
      field = value
      updateThumbColors()
    }

  var trackOnColor: Int = context.getColorFromAttr(R.attr.colorControlActivated).multAlpha(0.3f)
    set(value) {
      field = value
      updateTrackColors()
    }
  var trackOffColor: Int = context.getColorFromAttr(android.R.attr.colorForeground).multAlpha(0.3f)
    set(value) {
      field = value
      updateTrackColors()
    }

  @SuppressLint("Recycle")
  private fun updateThumbColors() {
    // Reads the theme's colorSwitchThumbNormal so its disabled-state color can be reused for the
    // thumb; the TypedArray is recycled right after reading.
    val colorSwitchThumbNormal = context.obtainStyledAttributes(null, intArrayOf(R.attr.colorSwitchThumbNormal))
    // Falls back to transparent when the list has no disabled entry, and to black when the
    // attribute yields no color state list.
    val defaultDisabledColor = colorSwitchThumbNormal.getColorStateList(0)
      ?.getColorForState(intArrayOf(-android.R.attr.state_enabled), Color.TRANSPARENT) ?: Color.BLACK
    colorSwitchThumbNormal.recycle()
    thumbTintList = createColorStateList(thumbOnColor, thumbOffColor, defaultDisabledColor)
  }

  private fun updateTrackColors() {
    // The disabled track is the theme foreground scaled with multAlpha(0.1f), dimmer than the 0.3f
    // defaults used for the on and off tracks.
    val colorForegroundDisabled = context.getColorFromAttr(android.R.attr.colorForeground).multAlpha(0.1f)
    trackTintList = createColorStateList(trackOnColor, trackOffColor, colorForegroundDisabled)
  }

  private fun createColorStateList(colorOn: Int, colorOff: Int, colorDisabled: Int): ColorStateList {
    // Order matters because the first matching spec wins: disabled is checked before checked, and
    // the empty spec matches everything, so a disabled checked switch gets colorDisabled and an
    // enabled unchecked one gets colorOff.
    val states = arrayOf(
      intArrayOf(-android.R.attr.state_enabled),
      intArrayOf(android.R.attr.state_checked),
      intArrayOf()
    )
    val colors = intArrayOf(colorDisabled, colorOn, colorOff)
    return ColorStateList(states, colors)
  }

  /**
   * Passes the width and height specs through the unconstrain helpers before measuring, so the
   * parent's specs are not used as given.
   */
  public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(
      unconstrainWidthSpec(widthMeasureSpec),
      unconstrainHeightSpec(heightMeasureSpec)
    )
  }

}
