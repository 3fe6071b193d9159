/*
 * Stand-in for the device side of CameraX (androidx.camera), whose served versions Debian's aapt
 * cannot package with the AndroidX versions of this build; only the members that the camera code
 * uses. It binds use cases to a camera of Android's CameraManager (in tests, cameras that the test
 * adds) and opens a capture session on it, but produces no image: takePicture reports an error.
 */
package androidx.camera.core;

import android.hardware.camera2.CameraCaptureSession;
import android.util.Size;

import java.io.File;
import java.util.concurrent.Executor;

/** Takes pictures into files. */
public final class ImageCapture extends UseCase {

  public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
  public static final int FLASH_MODE_AUTO = 0;
  public static final int FLASH_MODE_ON = 1;
  public static final int FLASH_MODE_OFF = 2;

  private final CameraCaptureSession.StateCallback sessionStateCallback;
  private int targetRotation;
  private int flashMode;

  private ImageCapture(CameraCaptureSession.StateCallback sessionStateCallback) {
    this.sessionStateCallback = sessionStateCallback;
  }

  /** Told of the capture session of the camera that this use case is bound to. */
  public CameraCaptureSession.StateCallback getSessionStateCallback() {
    return sessionStateCallback;
  }

  public int getTargetRotation() {
    return targetRotation;
  }

  public void setTargetRotation(int targetRotation) {
    this.targetRotation = targetRotation;
  }

  public int getFlashMode() {
    return flashMode;
  }

  public void setFlashMode(int flashMode) {
    this.flashMode = flashMode;
  }

  /** The camera here delivers no frames, so no picture is ever saved. */
  public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
    executor.execute(() -> callback.onError(new ImageCaptureException("The camera delivered no image")));
  }

  public interface OnImageSavedCallback {

    void onImageSaved(OutputFileResults results);

    void onError(ImageCaptureException exception);
  }

  public static final class OutputFileResults {
  }

  public static final class OutputFileOptions {

    private OutputFileOptions() {
    }

    public static final class Builder {

      public Builder(File file) {
      }

      public OutputFileOptions build() {
        return new OutputFileOptions();
      }
    }
  }

  public static final class Builder {

    private CameraCaptureSession.StateCallback sessionStateCallback;

    public Builder setCaptureMode(int captureMode) {
      return this;
    }

    public Builder setTargetResolution(Size resolution) {
      return this;
    }

    /** Set through Camera2Interop.Extender. */
    public void setSessionStateCallback(CameraCaptureSession.StateCallback callback) {
      this.sessionStateCallback = callback;
    }

    public ImageCapture build() {
      return new ImageCapture(sessionStateCallback);
    }
  }
}
