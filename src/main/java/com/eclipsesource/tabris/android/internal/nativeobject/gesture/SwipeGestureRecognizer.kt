/*
 * Reports a swipe as a single "recognized" notification per touch. It fires on the first tracker
 * callback (start, change or end) whose velocity on either axis reaches the system minimum fling
 * velocity. swipeDetected blocks repeats until the touch ends or is cancelled.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gesture

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.ktx.toDip
import kotlin.math.abs

class SwipeGestureRecognizer(
    private val scope: ActivityScope,
    override val view: View,
    private val movementTracker: MovementTracker
) : GestureRecognizer, MovementTrackerListener {

    /**
     * Pixels per second, the same units that computeCurrentVelocity(1000) produces in the tracker.
     */
    private val minimumSwipeVelocity: Int
    private var swipeDetected = false

    init {
        val configuration = ViewConfiguration.get(view.context)
        minimumSwipeVelocity = configuration.scaledMinimumFlingVelocity
        movementTracker.setListener(this)
    }

    @VisibleForTesting
    val direction: Direction
        get() = movementTracker.direction

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return movementTracker.onTouchEvent(view, event)
    }

    override fun movementStart(event: MotionEvent) {
        handleSwipe(event)
    }

    override fun movementChange(event: MotionEvent) {
        handleSwipe(event)
    }

    override fun movementEnd(event: MotionEvent) {
        // The check runs before the reset, so a movement that first reaches the threshold at
        // release still counts. The up event is not added to the velocity tracker, so the velocity
        // reflects only the earlier moves.
        handleSwipe(event)
        swipeDetected = false
    }

    override fun movementCancel(event: MotionEvent) {
        swipeDetected = false
    }

    private fun handleSwipe(event: MotionEvent) {
        // Example with a minimum of 50: an x velocity of -120 and a y velocity of 10 pass because
        // abs(-120) >= 50. Either axis alone is enough, whatever the tracker's direction.
        if (!swipeDetected && movementTracker.computeCurrentVelocity() && movementFastEnough()) {
            notifyGestureRecognized(event)
            swipeDetected = true
        }
    }

    private fun movementFastEnough(): Boolean {
        return abs(movementTracker.getXVelocity()) >= minimumSwipeVelocity || abs(movementTracker.getYVelocity()) >= minimumSwipeVelocity
    }

    private fun notifyGestureRecognized(event: MotionEvent) {
        // Unlike the pan notification, this one carries no velocity.
        val params = mapOf<String, Any>(
            "state" to "recognized",
            "touches" to listOf(mutableMapOf<String, Any>("x" to event.x.toDip(scope), "y" to event.y.toDip(scope))),
            "translation" to mapOf(
                "x" to (event.rawX - movementTracker.downX).toDip(scope),
                "y" to (event.rawY - movementTracker.downY).toDip(scope)
            )
        )
        scope.remoteObject(this)?.notify("gesture", params)
    }
}
