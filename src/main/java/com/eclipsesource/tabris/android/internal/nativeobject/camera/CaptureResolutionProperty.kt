/*
 * Sets the camera's capture resolution from a width/height object, and a null value sets it to
 * null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.camera

import android.util.Size
import com.eclipsesource.tabris.android.V8ObjectProperty

internal object CaptureResolutionProperty :
  V8ObjectProperty<Camera>("captureResolution", { camera, value ->
    camera.captureResolution = value?.run { Size(getInteger("width"), getInteger("height")) }
  })
