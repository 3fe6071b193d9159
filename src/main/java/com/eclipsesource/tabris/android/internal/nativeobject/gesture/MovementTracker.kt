/*
 * Turns the touch events of a view into one movement in a configured Direction and reports its
 * start, changes, end or cancel to a single MovementTrackerListener. A down records the raw start
 * point and sets up a VelocityTracker. Each move feeds that tracker, decides once per touch
 * whether the slop-crossing move goes in the configured direction, and then notifies the listener.
 * An up or cancel reports the end and clears all per-touch state, including the flags that the
 * move handling shares.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gesture

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import com.eclipsesource.tabris.android.internal.nativeobject.gesture.Direction.ANY
import com.eclipsesource.tabris.android.internal.nativeobject.gesture.Direction.DOWN
import com.eclipsesource.tabris.android.internal.nativeobject.gesture.Direction.HORIZONTAL
import com.eclipsesource.tabris.android.internal.nativeobject.gesture.Direction.LEFT
import com.eclipsesource.tabris.android.internal.nativeobject.gesture.Direction.RIGHT
import com.eclipsesource.tabris.android.internal.nativeobject.gesture.Direction.UP
import com.eclipsesource.tabris.android.internal.nativeobject.gesture.Direction.VERTICAL
import kotlin.math.abs

/**
 * velocityTracker may be passed in. When it is non-null, the first down neither obtains a tracker
 * nor adds the down event. After the first up or cancel it is recycled, and each later down
 * obtains a fresh one.
 */
open class MovementTracker(context: Context, val direction: Direction, private var velocityTracker: VelocityTracker? = null) {
    private val touchSlop: Int
    /**
     * Set by the first move that crosses the slop on either axis. After that the direction test is
     * skipped, so a touch whose first slop-crossing move goes the wrong way never becomes a
     * gesture.
     */
    private var movementDetected: Boolean = false
    private var gestureDetected: Boolean = false
    private var startEventNotified: Boolean = false
    private val viewLocation = IntArray(2)
    private var listener: MovementTrackerListener? = null
    /**
     * These are raw screen coordinates of the last down, which the recognizers read to compute
     * translation. They are reset to 0 on up or cancel.
     */
    var downX = 0f
    var downY = 0f

    init {
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
    }

    /**
     * It always returns true so the view keeps receiving the rest of the touch sequence. Actions
     * other than these four have no effect.
     */
    open fun onTouchEvent(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            ACTION_DOWN -> {
                handleDown(view, event)
            }
            ACTION_MOVE -> {
                handleMove(view, event)
            }
            ACTION_UP, ACTION_CANCEL -> {
                handleUpAndCancel(event)
            }
        }
        return true
    }

    @SuppressLint("Recycle")
    private fun handleDown(view: View, event: MotionEvent) {
        downX = event.rawX
        downY = event.rawY
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
            addToVelocityTracker(view, event)
        }
    }

    private fun handleMove(view: View, event: MotionEvent) {
        addToVelocityTracker(view, event)
        determineMovement(view, event)
        notifyListener(event)
    }

    private fun addToVelocityTracker(view: View, event: MotionEvent) {
        view.getLocationOnScreen(viewLocation)
        val currentMotionEvent = cloneMotionEvent(event)
        // Adding the view's current screen offset to the view-local position keeps the velocity in
        // screen coordinates, even if the view moves during the gesture.
        currentMotionEvent.setLocation(viewLocation[0] + event.x, viewLocation[1] + event.y)
        velocityTracker?.addMovement(currentMotionEvent)
        currentMotionEvent.recycle()
    }

    /**
     * Creates a copy of the event without history, so the copy can be moved to screen coordinates
     * and recycled after it was added to the velocity tracker.
     * */
    open fun cloneMotionEvent(event: MotionEvent): MotionEvent {
        return MotionEvent.obtainNoHistory(event)
    }

    private fun determineMovement(view: View, event: MotionEvent) {
        val deltaX = event.rawX - downX
        val deltaY = event.rawY - downY
        // Example with touchSlop 8: deltaX 10 and deltaY 3 cross the slop and count as horizontal
        // because 3 < 10. They match ANY, HORIZONTAL or RIGHT since 10 > 8. Under UP they only set
        // movementDetected. Equal absolute deltas are neither horizontal nor vertical. A delta of
        // exactly 8 passes this check but fails the strict > in the direction tests.
        if (abs(deltaY) >= touchSlop || abs(deltaX) >= touchSlop) {
            if (!movementDetected && !gestureDetected && moveInDesignatedDirection(deltaX, deltaY)) {
                gestureDetected = true
                // This stops ancestor views from intercepting the remaining events of this touch
                // once the gesture is claimed.
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            movementDetected = true
        }
    }

    /**
     * The move that detects the gesture is itself delivered as movementStart, and each later move
     * as movementChange.
     */
    private fun notifyListener(event: MotionEvent) {
        if (gestureDetected) {
            if (!startEventNotified) {
                listener?.movementStart(event)
                startEventNotified = true
            } else {
                listener?.movementChange(event)
            }
        }
    }

    private fun moveInDesignatedDirection(deltaX: Float, deltaY: Float): Boolean {
        return isHorizontalDirection(deltaX, deltaY) || isVerticalDirection(deltaX, deltaY)
    }

    /**
     * The signed checks need deltaX above +touchSlop for RIGHT and below -touchSlop for LEFT. ANY
     * and HORIZONTAL accept either sign. Vertical works the same way, with positive deltaY meaning
     * DOWN.
     */
    private fun isHorizontalDirection(deltaX: Float, deltaY: Float): Boolean {
        if (isHorizontalMovement(deltaX, deltaY)) {
            if ((direction == ANY || direction == HORIZONTAL) && abs(deltaX) > touchSlop) {
                return true
            } else if (direction == RIGHT && deltaX > touchSlop) {
                return true
            } else if (direction == LEFT && deltaX < -touchSlop) {
                return true
            }
        }
        return false
    }

    private fun isVerticalDirection(deltaX: Float, deltaY: Float): Boolean {
        if (isVerticalMovement(deltaX, deltaY)) {
            if ((direction == ANY || direction == VERTICAL) && abs(deltaY) > touchSlop) {
                return true
            } else if (direction == DOWN && deltaY > touchSlop) {
                return true
            } else if (direction == UP && deltaY < -touchSlop) {
                return true
            }
        }
        return false
    }

    private fun isHorizontalMovement(deltaX: Float, deltaY: Float): Boolean {
        return abs(deltaY) < abs(deltaX)
    }

    private fun isVerticalMovement(deltaX: Float, deltaY: Float): Boolean {
        return abs(deltaX) < abs(deltaY)
    }

    /**
     * End or cancel is only reported if movementStart was sent, so a tap or a wrong-direction move
     * produces no callback.
     */
    private fun handleUpAndCancel(event: MotionEvent) {
        if (startEventNotified) {
            if (event.actionMasked == ACTION_CANCEL) {
                listener?.movementCancel(event)
            } else if (event.action == ACTION_UP) {
                listener?.movementEnd(event)
            }
        }
        resetState()
    }

    private fun resetState() {
        movementDetected = false
        gestureDetected = false
        downX = 0f
        downY = 0f
        startEventNotified = false
        velocityTracker?.recycle()
        velocityTracker = null
    }

    open fun setListener(listener: MovementTrackerListener) {
        this.listener = listener
    }

    open fun getXVelocity(): Float {
        return velocityTracker?.xVelocity ?: 0f
    }

    open fun getYVelocity(): Float {
        return velocityTracker?.yVelocity ?: 0f
    }

    /**
     * Units of 1000 give pixels per second. It returns false when no tracker exists, so callers
     * should read getXVelocity and getYVelocity only after a true result.
     */
    open fun computeCurrentVelocity(): Boolean {
        return velocityTracker?.run {
            this.computeCurrentVelocity(1000)
            true
        } ?: false
    }
}
