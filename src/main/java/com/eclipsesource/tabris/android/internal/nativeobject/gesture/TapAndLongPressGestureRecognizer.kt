/*
 * Recognizes taps and long presses on a view by feeding touches to a GestureDetector and notifies
 * the remote objects addressed by tapId and longPressId. A long press sends start when the
 * detector fires it, and sends end on the next up or cancel. onTouch handles that up or cancel
 * itself instead of passing it on. longPressRecognized suppresses the tap for that touch.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_UP
import android.view.View
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.ktx.toDip

open class TapAndLongPressGestureRecognizer(private val scope: ActivityScope, override val view: View) : GestureRecognizer {

    var tapId: String? = null
    var longPressId: String? = null

    private var longPressRecognized = false

    private var gestureDetector: GestureDetector

    @VisibleForTesting
    val gestureListener: GestureDetector.OnGestureListener = object : OnGestureListenerAdapter() {

        // Claiming the down keeps the remaining events of the touch coming, and the detector needs
        // them to report taps and long presses.
        override fun onDown(event: MotionEvent?): Boolean = true

        override fun onSingleTapUp(event: MotionEvent?): Boolean {
            // Taps are reported only when tapId is set.
            tapId?.let {
                if (!longPressRecognized) {
                    notifyGesture(it, "recognized", event)
                }
            }
            return true
        }

        override fun onLongPress(event: MotionEvent?) {
            longPressRecognized = true
            notifyGesture(longPressId, "start", event)
        }
    }


    init {
        gestureDetector = GestureDetector(scope.activity, gestureListener)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // An up or cancel after a long press is consumed here and not passed to the detector.
        // Clearing the flag lets the next touch start fresh.
        return if (longPressRecognized && (event.action == ACTION_UP || event.action == ACTION_CANCEL)) {
            notifyGesture(longPressId, "end", event)
            longPressRecognized = false
            true
        } else {
            gestureDetector.onTouchEvent(event)
        }
    }

    fun notifyGesture(id: String?, state: String, event: MotionEvent?) {
        // A null event sends nothing.
        event?.let {
            scope.remoteObject(id)?.notify(
                "gesture",
                mapOf(
                    "state" to state,
                    "touches" to listOf(mapOf("x" to event.x.toDip(scope), "y" to event.y.toDip(scope)))
                )
            )
        }
    }
}
