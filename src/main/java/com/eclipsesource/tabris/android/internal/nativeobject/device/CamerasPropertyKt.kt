/*
 * Tests whether a camera's lens faces a given direction by reading its LENS_FACING characteristic.
 * The cameras property uses this test to pick its back and front ids.
 */
@file:JvmName("CamerasPropertyKt")

package com.eclipsesource.tabris.android.internal.nativeobject.device

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@Throws(CameraAccessException::class)
fun isFacing(cameraId: String, lensFacing: Int, cameraManager: CameraManager): Boolean {
    // A camera that reports no lens facing counts as not matching. A CameraAccessException from
    // getCameraCharacteristics propagates to the caller.
    return cameraManager
            .getCameraCharacteristics(cameraId)
            .get(CameraCharacteristics.LENS_FACING)?.let { facing ->
                facing == lensFacing
            } ?: false
}
