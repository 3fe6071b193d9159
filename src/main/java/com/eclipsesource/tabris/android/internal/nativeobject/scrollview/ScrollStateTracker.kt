/*
 * Tracks whether a scroll view is at rest, being dragged or scrolling on its own, and notifies a
 * listener on each change. The owning view forwards intercepted touches, touch events and scroll
 * changes. A touch-down marks the view as touched, and while touched every scroll change reports
 * DRAG, otherwise SCROLL. Lifting the finger or a free scroll posts a check on the scope handler
 * after 100 ms. The check keeps rescheduling itself until the position from the PositionProvider
 * is unchanged between two checks while untouched, then reports REST.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.scrollview

import android.os.Handler
import android.view.MotionEvent

import androidx.annotation.VisibleForTesting

import com.eclipsesource.tabris.android.Scope

open class ScrollStateTracker(private val scope: Scope,
                              @VisibleForTesting internal val positionProvider: PositionProvider,
                              @VisibleForTesting internal val scrollStateListener: ScrollStateListener) {

  private var touched: Boolean = false
  var scrollState: ScrollState = ScrollState.REST
  /**
   * Set to Int.MIN_VALUE after REST, so a new round of checks compares against no real sample and
   * needs two checks before it can settle again.
   */
  private var prevPosition: Int = Int.MIN_VALUE

  // Reports REST once the position stays unchanged between two checks while not touched
  private val scrollStateChecker = object : Runnable {
    override fun run() {
      val currentPosition = positionProvider.position
      if (touched || prevPosition != currentPosition) {
        prevPosition = currentPosition
        scheduleScrollStateCheck()
      } else {
        prevPosition = Int.MIN_VALUE
        fireScrollStateChanged(ScrollState.REST)
      }
    }
  }

  open fun onInterceptTouchEvent(event: MotionEvent) {
    if (event.action == MotionEvent.ACTION_DOWN) {
      touched = true
    }
  }

  open fun onTouchEvent(event: MotionEvent) {
    if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
      touched = false
      scheduleScrollStateCheck()
    }
  }

  open fun onScrollChanged() {
    if (touched) {
      fireScrollStateChanged(ScrollState.DRAG)
    } else {
      fireScrollStateChanged(ScrollState.SCROLL)
      scheduleScrollStateCheck()
    }
  }

  private fun fireScrollStateChanged(state: ScrollState) {
    // Only transitions reach the listener; reporting the current state again does nothing.
    if (scrollState != state) {
      scrollState = state
      scrollStateListener.onStateChanged(state)
    }
  }

  private fun scheduleScrollStateCheck() {
    val handler: Handler = scope.handler
    // Removing any pending check first keeps at most one check queued and restarts the 100 ms
    // delay.
    handler.removeCallbacks(scrollStateChecker)
    handler.postDelayed(scrollStateChecker, 100)
  }

  interface ScrollStateListener {
    fun onStateChanged(state: ScrollState)
  }

  interface PositionProvider {
    val position: Int
  }

  enum class ScrollState(val id: String) {
    REST("rest"), DRAG("drag"), SCROLL("scroll")
  }

}
