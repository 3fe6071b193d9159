/*
 * Maps "scaleMode" onto the preview scale type: only the exact string "fill" gives FILL_CENTER,
 * and any other value, null included, gives FIT_CENTER.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.cameraview

import androidx.camera.view.PreviewView
import com.eclipsesource.tabris.android.StringProperty

internal object ScaleModeProperty : StringProperty<CameraView>(
    "scaleMode"
    , { cameraView: CameraView, scaleMode: String? ->
        cameraView.viewFinder.scaleType = if (scaleMode == "fill") PreviewView.ScaleType.FILL_CENTER else PreviewView.ScaleType.FIT_CENTER
    })
