/*
 * Exposes native Camera objects to JavaScript as "tabris.Camera". create builds a Camera from the
 * "cameraId" property, and the listed property objects set or read its state. call handles only
 * "captureImage": it reads the capture options, entangles both callbacks with the bridge, then
 * hands all three to the camera. Other method names return null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.camera

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.ktx.getObjectOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.ktx.getUnmanagedOrNull
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

internal open class CameraHandler(private val scope: ActivityScope): ObjectHandler<Camera> {

  override val type = "tabris.Camera"

  override val properties: List<Property<*, *>> = listOf(
    ActiveProperty,
    AvailableCaptureResolutionsProperty,
    CaptureResolutionProperty,
    PositionProperty
  )

  override fun create(id: String, properties: V8Object): Camera {
    return Camera.newInstance(scope, properties.getString("cameraId"))
  }

  override fun call(camera: Camera, method: String, properties: V8Object) = when (method) {
    "captureImage" -> {
      val options = properties.createCaptureOptions()
      val keys = arrayOf("onResult", "onError")
      // callbacks are kept alive beyond this call through the bridge
      val callbacks = scope.bridge.entangle {
        keys.map { properties.getUnmanagedOrNull(scope, it) as V8Function }
      }
      // callbacks[0] is onResult and callbacks[1] is onError, following the order of keys.
      camera.captureImage(options, callbacks[0], callbacks[1])
    }
    else -> null
  }

  private fun V8Object.createCaptureOptions(): CaptureOptions {
    return CaptureOptions().apply {
      getObjectOrNull("options")?.let {
        // A missing or unknown flash id keeps the default OFF, so "auto" gives AUTO but "torch"
        // stays OFF.
        flash = CaptureOptions.Flash.find(it.getStringOrNull("flash")) ?: flash
      }
    }
  }

}
