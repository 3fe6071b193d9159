/*
 * Implements every GestureDetector.OnGestureListener callback as a no-op that returns false, so
 * subclasses override only the callbacks they need.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gesture

import android.view.GestureDetector
import android.view.MotionEvent

open class OnGestureListenerAdapter : GestureDetector.OnGestureListener {
    override fun onShowPress(event: MotionEvent?) {
        // no op
    }

    override fun onSingleTapUp(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * With false here, GestureDetector.onTouchEvent reports the down as unhandled, so a touch
     * listener returning that result stops getting the rest of the touch.
     */
    override fun onDown(event: MotionEvent?): Boolean {
        return false
    }

    override fun onFling(eventOne: MotionEvent?, eventTwo: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onScroll(initialEvent: MotionEvent?, currentEvent: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(event: MotionEvent?) {
        // no op
    }
}
