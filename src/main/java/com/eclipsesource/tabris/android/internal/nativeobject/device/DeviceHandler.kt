/*
 * Serves the "tabris.Device" native object. Each property is read on demand from system services,
 * Build constants, the locale and display metrics. Creation always yields the Device singleton.
 * Orientation comes from an OrientationProvider that is shared by the orientation getter and the
 * event listener. Listening to "orientationChanged" sets the provider's callback, which forwards
 * changes to the remote object. Destroy unregisters the provider's display listener.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.device

import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.v8.V8Object
import java.util.Locale

open class DeviceHandler(
    private val scope: Scope,
    private val orientationProvider: OrientationProvider = OrientationProvider(scope.context)
) : ObjectHandler<Device> {

    override val type: String = "tabris.Device"

    /**
     * Getters run on every read, so screen size and orientation reflect the state at that moment.
     * Language is formatted from the default locale, for example "en-US".
     */
    override val properties: List<Property<Device, *>> = listOf(
        CamerasProperty(scope),
        AnyProperty(name = "language", getter = {
            Locale.getDefault().run {
                "$language-$country"
            }
        }),
        AnyProperty(name = "model", getter = {
            Build.MODEL
        }),
        NameProperty(scope),
        AnyProperty(name = "orientation", getter = {
            orientationProvider.orientation
        }),
        AnyProperty(name = "platform", getter = {
            "Android"
        }),
        AnyProperty(name = "scaleFactor", getter = {
            scope.context.resources.displayMetrics.density
        }),
        AnyProperty(name = "screenHeight", getter = {
            getDisplaySize().y.toDip(scope)
        }),
        AnyProperty(name = "screenWidth", getter = {
            getDisplaySize().x.toDip(scope)
        }),
        AnyProperty(name = "vendor", getter = {
            Build.MANUFACTURER
        }),
        AnyProperty(name = "version", getter = {
            Build.VERSION.SDK_INT.toString()
        })
    )

    /**
     * Fills the point with the real display size in pixels, including system decorations, and the
     * callers convert it to dip. Without a WindowManager the point stays at 0,0.
     */
    private fun getDisplaySize(): Point {
        return Point().apply {
            ContextCompat.getSystemService(scope.context, WindowManager::class.java)?.defaultDisplay?.also { display ->
                display.getRealSize(this)
            }
        }
    }

    override fun create(id: String, properties: V8Object): Device = Device

    override fun listen(id: String, device: Device, event: String, listen: Boolean) {
        // Only "orientationChanged" is handled, and any other event name is ignored.
        when (event) {
            "orientationChanged" -> listenToOrientationChanges(device, listen)
        }
    }

    private fun listenToOrientationChanges(device: Device, listen: Boolean) {
        if (listen) {
            // Setting the callback makes the provider register a fresh display listener. The
            // remote object is looked up on each change, and nothing is sent if it no longer
            // exists.
            orientationProvider.onOrientationChanged = { orientation ->
                scope.remoteObject(device)?.notify("orientationChanged", "orientation", orientation)
            }
        } else {
            orientationProvider.onOrientationChanged = null
        }
    }

    override fun destroy(device: Device) {
        // Only the system listener is removed. The callback stays set on the provider.
        orientationProvider.unregisterRotationListener()
    }
}
