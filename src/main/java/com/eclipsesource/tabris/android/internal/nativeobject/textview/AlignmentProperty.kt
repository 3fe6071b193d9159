/*
 * Maps the "alignment" string to TextView gravity. "left" and "right" keep text vertically
 * centered at that edge, "centerX" centers it both ways, and any other value or null falls back to
 * left.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textview

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.TextView
import com.eclipsesource.tabris.android.StringProperty

@SuppressLint("RtlHardcoded")
object AlignmentProperty : StringProperty<TextView>(
  name = "alignment",
  setter = { textView, alignment ->
    val gravity = when (alignment) {
      "left" -> Gravity.CENTER_VERTICAL or Gravity.LEFT
      "right" -> Gravity.CENTER_VERTICAL or Gravity.RIGHT
      "centerX" -> Gravity.CENTER
      else -> Gravity.CENTER_VERTICAL or Gravity.LEFT
    }
    textView.gravity = gravity
  }
)
