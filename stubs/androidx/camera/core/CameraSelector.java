/*
 * Stand-in for the device side of CameraX (androidx.camera), whose served versions Debian's aapt
 * cannot package with the AndroidX versions of this build; only the members that the camera code
 * uses. It binds use cases to a camera of Android's CameraManager (in tests, cameras that the test
 * adds) and opens a capture session on it, but produces no image: takePicture reports an error.
 */
package androidx.camera.core;

/** Picks a camera by its lens facing (CameraCharacteristics.LENS_FACING_*). */
public final class CameraSelector {

  private final int lensFacing;

  private CameraSelector(int lensFacing) {
    this.lensFacing = lensFacing;
  }

  public int getLensFacing() {
    return lensFacing;
  }

  public static final class Builder {

    private int lensFacing;

    public Builder requireLensFacing(int lensFacing) {
      this.lensFacing = lensFacing;
      return this;
    }

    public CameraSelector build() {
      return new CameraSelector(lensFacing);
    }
  }
}
