/*
 * Stand-in for the device side of CameraX (androidx.camera), whose served versions Debian's aapt
 * cannot package with the AndroidX versions of this build; only the members that the camera code
 * uses. It binds use cases to a camera of Android's CameraManager (in tests, cameras that the test
 * adds) and opens a capture session on it, but produces no image: takePicture reports an error.
 */
package androidx.camera.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/** The view that shows a camera's preview; here it stays empty. */
public class PreviewView extends FrameLayout {

  public enum ScaleType { FILL_CENTER, FIT_CENTER }

  private ScaleType scaleType = ScaleType.FILL_CENTER;
  private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
  };

  public PreviewView(Context context) {
    super(context);
  }

  public ScaleType getScaleType() {
    return scaleType;
  }

  public void setScaleType(ScaleType scaleType) {
    this.scaleType = scaleType;
  }

  public Preview.SurfaceProvider getSurfaceProvider() {
    return surfaceProvider;
  }
}
