/*
 * Passes a view's touches to a MovementTracker and turns each tracker callback into a "gesture"
 * notification on this recognizer's remote object, with state start, change, end or cancel. Each
 * notification carries the view-local touch point and the translation from the raw down point. It
 * adds the velocity whenever the tracker can compute it, and each value passes through toDip.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gesture

import android.view.MotionEvent
import android.view.View
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.ktx.toDip

class PanGestureRecognizer(
    private val scope: ActivityScope,
    override val view: View,
    private val movementTracker: MovementTracker
) : GestureRecognizer, MovementTrackerListener {

    init {
        movementTracker.setListener(this)
    }

    @VisibleForTesting
    val direction: Direction
        get() = movementTracker.direction

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return movementTracker.onTouchEvent(view, event)
    }

    override fun movementStart(event: MotionEvent) {
        notifyGesture("start", event)
    }

    override fun movementChange(event: MotionEvent) {
        notifyGesture("change", event)
    }

    override fun movementEnd(event: MotionEvent) {
        notifyGesture("end", event)
    }

    override fun movementCancel(event: MotionEvent) {
        notifyGesture("cancel", event)
    }

    private fun notifyGesture(state: String, event: MotionEvent) {
        val params = mutableMapOf<String, Any>()
        params["state"] = state
        // touches uses view-local event.x/y, while translation uses rawX/rawY minus the tracker's
        // down point, so the translation is unaffected if the view moves under the finger.
        params["touches"] = listOf(mapOf("x" to event.x.toDip(scope), "y" to event.y.toDip(scope)))
        params["translation"] =
            mapOf(
                "x" to (event.rawX - movementTracker.downX).toDip(scope),
                "y" to (event.rawY - movementTracker.downY).toDip(scope)
            )
        addVelocity(params)
        // Nothing is sent when the scope has no remote object for this recognizer.
        scope.remoteObject(this)?.notify("gesture", params)
    }

    private fun addVelocity(params: MutableMap<String, Any>) = movementTracker.run {
        // The velocity key is added only when the tracker holds a VelocityTracker. The values are
        // pixels per second before toDip.
        if (computeCurrentVelocity()) {
            params["velocity"] = mapOf("x" to getXVelocity().toDip(scope), "y" to getYVelocity().toDip(scope))
        }
    }
}
