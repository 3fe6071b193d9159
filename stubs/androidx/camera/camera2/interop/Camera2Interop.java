/*
 * Stand-in for the device side of CameraX (androidx.camera), whose served versions Debian's aapt
 * cannot package with the AndroidX versions of this build; only the members that the camera code
 * uses. It binds use cases to a camera of Android's CameraManager (in tests, cameras that the test
 * adds) and opens a capture session on it, but produces no image: takePicture reports an error.
 */
package androidx.camera.camera2.interop;

import android.hardware.camera2.CameraCaptureSession;

import androidx.camera.core.ImageCapture;

/** Camera2 options of a use case. */
public final class Camera2Interop {

  private Camera2Interop() {
  }

  public static final class Extender {

    private final ImageCapture.Builder builder;

    public Extender(ImageCapture.Builder builder) {
      this.builder = builder;
    }

    public Extender setSessionStateCallback(CameraCaptureSession.StateCallback callback) {
      builder.setSessionStateCallback(callback);
      return this;
    }
  }
}
