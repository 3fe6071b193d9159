/*
 * A Material slider that starts with range 0 to 100, value 0 and no value label. It reports only
 * user-made changes to its remote object, as a "select" event carrying the rounded "selection". It
 * measures itself free of its parent's size limits.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.slider

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.ktx.unconstrainHeightSpec
import com.eclipsesource.tabris.android.internal.ktx.unconstrainWidthSpec
import com.google.android.material.slider.LabelFormatter.LABEL_GONE
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class Slider(private val scope: ActivityScope) : com.google.android.material.slider.Slider(scope.activity) {
  init {
    valueFrom = 0f
    valueTo = 100f
    value = 0f
    labelBehavior = LABEL_GONE
    addOnChangeListener { slider: com.google.android.material.slider.Slider, value: Float, fromUser: Boolean ->
      onChange(slider, value, fromUser)
    }
  }

  @VisibleForTesting
  fun onChange(slider: com.google.android.material.slider.Slider, value: Float, fromUser: Boolean) {
    // Values set in code, for example through SelectionProperty, arrive with fromUser false and so
    // send no "select" event.
    if (fromUser) {
      this.scope.remoteObject(slider)?.notify("select", "selection", value.roundToInt())
    }
  }

  public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(unconstrainWidthSpec(widthMeasureSpec),
        unconstrainHeightSpec(heightMeasureSpec))
  }
}
