/*
 * Applies "borderColor" to an input layout. In underline style it tints the text input's
 * background, defaulting to colorAccent. Otherwise it sets the box stroke color state list built
 * by withDisabledState, defaulting to the style's boxStrokeColor.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.graphics.Color
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.withDisabledState

class BorderColorProperty(private val scope: Scope) : V8ArrayProperty<InputLayout>(
  name = "borderColor",
  setter = { inputLayout, value -> with(inputLayout) {
    var color = value?.toColorInt()
    if (style == InputLayout.Style.UNDERLINE) {
      // mutate() keeps the tint off any drawable state shared with other views.
      textInput.background.mutate().setTint(color ?: scope.context.getColorFromAttr(R.attr.colorAccent))
    } else {
      if (color != null) {
        setBoxStrokeColorStateList(color.withDisabledState(context))
      } else {
        val styledAttributes = scope.context.obtainStyledAttributes(
          style.styleResId,
          intArrayOf(R.attr.boxStrokeColor)
        )
        // Transparent if the style lacks the attribute.
        color = styledAttributes.getColor(0, Color.TRANSPARENT)
        setBoxStrokeColorStateList(color.withDisabledState(context))
        styledAttributes.recycle()
      }
    }
  }})
