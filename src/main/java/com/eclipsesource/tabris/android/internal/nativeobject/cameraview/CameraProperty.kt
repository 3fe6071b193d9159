/*
 * Sets the view finder's camera from the "camera" id by looking it up in the object registry; a
 * missing entry or a non-Camera native object clears it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.cameraview

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.StringProperty
import com.eclipsesource.tabris.android.getSafe
import com.eclipsesource.tabris.android.internal.nativeobject.camera.Camera

internal class CameraProperty(scope: Scope) : StringProperty<CameraView>("camera"
    , { cameraView: CameraView, cameraId: String? ->
    cameraView.viewFinder.camera = scope.objectRegistry.registryById.getSafe(cameraId)?.nativeObject as? Camera
})
