/*
 * Tracks the display rotation and maps it to orientation strings such as "portrait-primary". The
 * last known rotation is captured at construction. Afterwards it is updated only by a display
 * listener, which exists only while a callback is set. On a change of rotation the listener stores
 * the new value and invokes the callback. The mapping depends on the device's natural orientation.
 * Above API 28 that orientation is derived from the current configuration and rotation, and on API
 * 28 and below it is assumed to be portrait.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.device

import android.content.Context
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.hardware.display.DisplayManager.DisplayListener
import android.os.Build
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getSystemService

open class OrientationProvider(private val context: Context) {

    var onOrientationChanged: ((orientation: String) -> Unit)? = null
        set(value) {
            // Assigning a callback first unregisters any previous listener, so repeated
            // assignments never leave two listeners registered. Assigning null unregisters the
            // listener and drops it.
            field = value
            if (value != null) {
                unregisterRotationListener()
                rotationListener = RotationListener()
                // With a null handler, callbacks arrive on the calling thread's looper.
                getSystemService(context, DisplayManager::class.java)?.registerDisplayListener(
                    rotationListener,
                    null
                )
            } else {
                unregisterRotationListener()
                rotationListener = null
            }
        }

    @VisibleForTesting
    internal var rotationListener: DisplayListener? = null
    /**
     * This must stay declared above lastKnownRotation, because that initializer reads rotation and
     * therefore this field. If it were declared later, it would still be null at that point and
     * the first rotation would be -1.
     */
    private val display: Display? =
        ContextCompat.getSystemService(context, WindowManager::class.java)?.defaultDisplay

    @VisibleForTesting
    internal var lastKnownRotation = rotation

    val orientation: String
        get() = getOrientationString(lastKnownRotation)

    private val rotation: Int
        get() = display?.rotation ?: -1

    /**
     * Example: ROTATION_90 gives "portrait-primary" on a device whose natural orientation is
     * landscape. The same rotation gives "landscape-primary" on a natural-portrait device.
     */
    private fun getOrientationString(rotation: Int): String {
        return if (defaultOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            when (rotation) {
                Surface.ROTATION_0 -> "landscape-primary"
                Surface.ROTATION_90 -> "portrait-primary"
                Surface.ROTATION_180 -> "landscape-secondary"
                Surface.ROTATION_270 -> "portrait-secondary"
                else -> "unknown"
            }
        } else {
            when (rotation) {
                Surface.ROTATION_0 -> "portrait-primary"
                Surface.ROTATION_90 -> "landscape-primary"
                Surface.ROTATION_180 -> "portrait-secondary"
                Surface.ROTATION_270 -> "landscape-secondary"
                else -> "unknown"
            }
        }
    }


    private val defaultOrientation: Int
        get() {
            return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Configuration.ORIENTATION_PORTRAIT
            } else {
                val currentRotation = context.resources.configuration.orientation
                // This reads the live display rotation, not lastKnownRotation.
                val rotation = rotation
                // Example: a landscape configuration with ROTATION_0 means the natural orientation
                // is landscape. A landscape configuration with ROTATION_90 means the natural
                // orientation is portrait.
                if (currentRotation == Configuration.ORIENTATION_LANDSCAPE
                        && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                        || (currentRotation == Configuration.ORIENTATION_PORTRAIT
                                && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))) {
                    Configuration.ORIENTATION_LANDSCAPE
                } else {
                    Configuration.ORIENTATION_PORTRAIT
                }
            }
        }

    /**
     * This leaves the rotationListener reference set, and the setter clears it when needed.
     */
    internal fun unregisterRotationListener() {
        rotationListener?.also {
            getSystemService(context, DisplayManager::class.java)?.unregisterDisplayListener(it)
        }
    }

    inner class RotationListener : DisplayListener {

        override fun onDisplayAdded(displayId: Int) {}

        override fun onDisplayRemoved(displayId: Int) {}

        override fun onDisplayChanged(displayId: Int) {
            // The rotation is read fresh on each call. A display change that leaves the rotation
            // unchanged triggers no callback.
            rotation.also { currentRotation ->
                if (currentRotation != lastKnownRotation) {
                    lastKnownRotation = currentRotation
                    onOrientationChanged?.invoke(getOrientationString(currentRotation))
                }
            }
        }
    }
}
