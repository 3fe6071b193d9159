package com.eclipsesource.tabris.android.internal.nativeobject.camera

internal data class CaptureOptions(
  var flash: Flash = Flash.OFF) {

  // mode is the flash mode value handed to the camera
  enum class Flash(val id: String, val mode: Int) {
    AUTO("auto", 0),
    ON("on", 1),
    OFF("off", 2);

    companion object {
      /**
       * Null or unmatched ids yield null, so callers can keep a default.
       */
      fun find(id: String?) = values().firstOrNull { it.id == id }
    }
  }

}
