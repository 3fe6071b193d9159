/*
 * Hosts a ViewFinder that fills a FrameLayout and keeps the linked camera's image capture use case
 * bound as the view and activity change. The view registers as an activity state listener when it
 * is built, so destroy must be called to unregister it and to detach the view finder from its
 * camera. A rebind happens on reattach while the camera is active.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.cameraview

import android.annotation.SuppressLint
import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import androidx.camera.view.PreviewView
import androidx.core.view.doOnPreDraw
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ActivityState
import com.eclipsesource.tabris.android.Events

@SuppressLint("ViewConstructor")
internal class CameraView(private val scope: ActivityScope) : FrameLayout(scope.activity), Events.ActivityStateListener {

    var viewFinder = ViewFinder(scope)
        @VisibleForTesting internal set

    init {
        addView(viewFinder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scope.events.addActivityStateListener(this)
        viewFinder.scaleType = PreviewView.ScaleType.FIT_CENTER
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewFinder.camera?.run { 
            if (active) rebindImageCaptureUseCase()
        }
    }

    override fun activityStateChanged(activityState: ActivityState, intent: Intent?) {
        if (activityState == ActivityState.CONFIGURATION) {
            // After a configuration change the rebind waits for the next pre-draw, and only runs
            // if a capture resolution is set.
            doOnPreDraw {
                viewFinder.camera?.run {
                    if (captureResolution != null) rebindImageCaptureUseCase()
                }
            }
        }
    }

    fun destroy() {
        viewFinder.camera?.run {
            active = false
            removeViewFinder(viewFinder)
        }
        scope.events.removeActivityStateListener(this)
    }

}
