package com.eclipsesource.tabris.android.internal.nativeobject.progressbar

import android.annotation.SuppressLint
import android.app.Activity
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.ktx.getFractionValue
import com.eclipsesource.tabris.android.internal.ktx.multAlpha
import com.eclipsesource.tabris.android.internal.ktx.unconstrainHeightSpec
import com.eclipsesource.tabris.android.internal.ktx.unconstrainWidthSpec
import com.google.android.material.progressindicator.ProgressIndicator

/**
 * The indicator range always starts at 0, so a client minimum is applied as an offset. For
 * example, min 10, max 100 and progress 25 reach the indicator as max 90 and progress 15.
 */
@SuppressLint("ViewConstructor")
class ProgressBar(activity: Activity) : ProgressIndicator(activity) {

  /**
   * Starts from the indicator's first theme color. It is kept while PAUSED or ERROR, so switching
   * back to NORMAL restores it.
   */
  var tintColor: Int = indicatorColors.first()
    set(value) {
      field = value
      updateColor()
    }

  var state: State = State.NORMAL
    set(value) {
      field = value
      updateColor()
    }

  // Minimum as set by the client; progress and max are passed to the indicator relative to it
  private var originalMin = 0

  enum class State(private val id: String) {
    NORMAL("normal"),
    PAUSED("paused"),
    ERROR("error");

    companion object {

      /**
       * Returns null for a null or unknown id; callers choose the fallback.
       */
      fun find(id: String?): State? {
        for (state in State.values()) {
          if (state.id == id) {
            return state
          }
        }
        return null
      }
    }
  }

  override fun onMeasure(widthSpec: Int, heightSpec: Int) {
    super.onMeasure(unconstrainWidthSpec(widthSpec), unconstrainHeightSpec(heightSpec))
  }

  override fun setProgress(progress: Int) {
    super.setProgress(progress - originalMin)
  }

  override fun setMax(max: Int) {
    super.setMax(max - originalMin)
  }

  override fun setMin(min: Int) {
    // The indicator's values are relative to the old minimum; the client's are restored from them.
    val clientProgress = progress + originalMin
    val clientMax = max + originalMin
    originalMin = min
    // Android's own minimum stays 0; setting it lets setMax redraw. The new maximum goes first, so
    // that the old one does not clamp the progress.
    super.setMin(0)
    max = clientMax
    progress = clientProgress
  }

  /**
   * Reports the client's minimum, not the indicator's own zero-based one.
   */
  override fun getMin(): Int {
    return originalMin
  }

  private fun updateColor() {
    val color = when (state) {
      State.NORMAL -> tintColor
      State.PAUSED -> context.getColorFromAttr(R.attr.colorOnBackground)
      State.ERROR -> context.getColorFromAttr(R.attr.colorError)
    }
    indicatorColors = intArrayOf(color)
    // The track uses the same color, with its alpha scaled by the theme's disabledAlpha fraction.
    trackColor = color.multAlpha(getFractionValue(context, android.R.attr.disabledAlpha))
  }
}
