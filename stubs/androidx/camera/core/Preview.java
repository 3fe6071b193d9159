/*
 * Stand-in for the device side of CameraX (androidx.camera), whose served versions Debian's aapt
 * cannot package with the AndroidX versions of this build; only the members that the camera code
 * uses. It binds use cases to a camera of Android's CameraManager (in tests, cameras that the test
 * adds) and opens a capture session on it, but produces no image: takePicture reports an error.
 */
package androidx.camera.core;

/** The camera's picture shown in a view. */
public final class Preview extends UseCase {

  private SurfaceProvider surfaceProvider;

  private Preview() {
  }

  public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    this.surfaceProvider = surfaceProvider;
  }

  /** Where the preview is drawn. */
  public interface SurfaceProvider {
  }

  public static final class Builder {

    public Builder setTargetRotation(int rotation) {
      return this;
    }

    public Preview build() {
      return new Preview();
    }
  }
}
