package com.eclipsesource.tabris.android.internal.nativeobject.camera

import androidx.camera.core.ImageCapture

internal data class CaptureOptions(
  var flash: Flash = Flash.OFF) {

  // mode is the flash mode value handed to the camera
  enum class Flash(val id: String, val mode: Int) {
    AUTO("auto", ImageCapture.FLASH_MODE_AUTO),
    ON("on", ImageCapture.FLASH_MODE_ON),
    OFF("off", ImageCapture.FLASH_MODE_OFF);

    companion object {
      /**
       * Null or unmatched ids yield null, so callers can keep a default.
       */
      fun find(id: String?) = values().firstOrNull { it.id == id }
    }
  }

}
