/*
 * Callbacks that MovementTracker invokes in the order start, any number of changes, then end or
 * cancel.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gesture

import android.view.MotionEvent

interface MovementTrackerListener {
    fun movementStart(event: MotionEvent)

    fun movementChange(event: MotionEvent)

    fun movementEnd(event: MotionEvent)

    fun movementCancel(event: MotionEvent)
}
