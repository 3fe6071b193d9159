/*
 * Exposes the device's camera ids as the "cameras" property. The getter asks the system
 * CameraManager for every id and returns a two-element list. The first slot holds the first
 * back-facing id and the second holds the first front-facing id.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.device

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.Scope

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class CamerasProperty(private val scope: Scope) :
    AnyProperty<Device>(name = "cameras", getter = { _ ->
        ContextCompat.getSystemService(scope.context, CameraManager::class.java)?.let { cameraManager ->
            val cameraIds = cameraManager.cameraIdList
            // A slot is null when no camera faces that way. The whole value is null when no
            // CameraManager is available.
            listOf(
                // index 0 needs to be the back camera
                cameraIds.firstOrNull { cameraId -> isFacing(cameraId, CameraCharacteristics.LENS_FACING_BACK, cameraManager) },
                // index 1 needs to be the front camera
                cameraIds.firstOrNull { cameraId -> isFacing(cameraId, CameraCharacteristics.LENS_FACING_FRONT, cameraManager) }
            )
        }
    })
