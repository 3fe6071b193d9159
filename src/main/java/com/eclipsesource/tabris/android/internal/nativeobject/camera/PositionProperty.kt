/*
 * Reports the lens direction as "front" or "back". Every other lens-facing value, including an
 * external lens, maps to "external".
 */
package com.eclipsesource.tabris.android.internal.nativeobject.camera

import android.hardware.camera2.CameraCharacteristics
import com.eclipsesource.tabris.android.AnyProperty

internal object PositionProperty : AnyProperty<Camera>("position", getter = {
  when (it.lensFacing) {
    CameraCharacteristics.LENS_FACING_FRONT -> "front"
    CameraCharacteristics.LENS_FACING_BACK -> "back"
    else -> "external"
  }
})
