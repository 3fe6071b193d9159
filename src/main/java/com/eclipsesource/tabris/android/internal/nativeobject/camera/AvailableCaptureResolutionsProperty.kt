/*
 * Exposes the camera's availableCaptureResolutions value as a property, with only a getter
 * supplied.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.camera

import com.eclipsesource.tabris.android.AnyProperty

internal object AvailableCaptureResolutionsProperty : AnyProperty<Camera>(
    "availableCaptureResolutions",
    getter = { camera -> camera.availableCaptureResolutions })
