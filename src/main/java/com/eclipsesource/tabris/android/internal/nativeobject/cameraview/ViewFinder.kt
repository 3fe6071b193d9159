/*
 * A preview surface linked to at most one Camera that builds the Preview use case for it on
 * request. Switching cameras unregisters from the old camera, drops the old preview and registers
 * with the new one. createPreview returns null until the view is laid out, since it reads the
 * display rotation.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.cameraview

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.core.view.doOnPreDraw
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.nativeobject.camera.Camera

@SuppressLint("ViewConstructor")
internal open class ViewFinder(scope: ActivityScope) : PreviewView(scope.activity) {
    var camera: Camera? = null
        set(value) {
            // Assigning the same camera again does nothing, so it is not registered twice.
            if (value != field) {
                field?.removeViewFinder(this)
                preview = null // remove old preview
                field = value
                value?.addViewFinder(this)
                // update the use cases once the view has been laid out
                if (!isLaidOut) doOnPreDraw {
                    // This reads the camera at pre-draw time, so if it was switched again in the
                    // meantime, only the newest camera is updated.
                    camera?.updateUseCases()
                }
            }
        }

    var preview: Preview? = null
        @VisibleForTesting internal set

    fun createPreview(): Preview? {
        preview = if (isLaidOut) {
            Preview.Builder().apply {
                setTargetRotation(display.rotation)
            }.build().apply {
                setSurfaceProvider(surfaceProvider)
            }
        } else null
        return preview
    }
}
