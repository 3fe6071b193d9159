/*
 * Detects a tap made with three or more fingers that is repeated quickly, and calls onDoubleTap.
 * Each finger release records its pointer id and event time in pointerStore. Once at least three
 * releases are recorded, all less than 100 ms before the current uptime, one multi-finger tap is
 * counted. The first tap stores its latest release time in firstTouchTime. The second tap measures
 * the gap from that time, fires when the gap is within the system double-tap timeout, and resets
 * firstTouchTime either way.
 */
package com.eclipsesource.tabris.android.devtools

import android.os.SystemClock
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_MASK
import android.view.MotionEvent.ACTION_POINTER_UP
import android.view.MotionEvent.ACTION_UP
import android.view.ViewConfiguration
import com.eclipsesource.tabris.android.Events

internal class MultiTouchDoubleTapListener(private val onDoubleTap: () -> Unit) : Events.TouchEventListener {

  private val pointerStore = mutableMapOf<Int, Long>()
  private var firstTouchTime: Long? = null
  private val multiTouchTapTimeout = 100L
  private val minNumberOfPointers = 3
  private val doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout()

  override fun onTouchEvent(event: MotionEvent) {
    // Two taps with at least minNumberOfPointers fingers released close together count as a double tap.
    if (event.action == ACTION_UP || event.action and ACTION_MASK == ACTION_POINTER_UP) {
      // The map is keyed by pointer id, so a repeated id overwrites its earlier time instead of
      // adding an entry.
      pointerStore[event.getPointerId(event.actionIndex)] = event.eventTime
      // Example: releases at uptime 1000, 1030 and 1060, checked at 1060, are 60, 30 and 0 ms old,
      // all under 100, so they count as one tap.
      if (pointerStore.size >= minNumberOfPointers && allTimesWithinTimeSpan(pointerStore, multiTouchTapTimeout)) {
        firstTouchTime = if (firstTouchTime == null) {
          mostRecentPointerTime(pointerStore)
        } else {
          // Example: a first tap ending at 1060 and a second ending at 1300 give a gap of 240 ms,
          // which is then compared with doubleTapTimeout.
          val timeUntil = timeUntil(pointerStore, firstTouchTime)
          if (timeUntil <= doubleTapTimeout) {
            onDoubleTap()
          }
          null
        }
      }

      // The final ACTION_UP has one pointer, so the store empties once the last finger lifts.
      if (event.pointerCount == 1) {
        pointerStore.clear()
      }
    }
  }

  private fun allTimesWithinTimeSpan(map: Map<Int, Long>, timeSpan: Long): Boolean {
    val nowInMs = SystemClock.uptimeMillis()
    return map.values.all { nowInMs - it < timeSpan }
  }

  private fun timeUntil(map: Map<Int, Long>, time: Long?): Long = when {
    // Returns Long.MAX_VALUE when there is no first tap or no recorded release, so the timeout
    // comparison cannot pass.
    map.values.isNotEmpty() && time != null -> mostRecentPointerTime(map) - time
    else -> Long.MAX_VALUE
  }

  private fun mostRecentPointerTime(map: Map<Int, Long>) = map.values.maxOrNull() ?: Long.MAX_VALUE
}
