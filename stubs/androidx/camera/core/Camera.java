/*
 * Stand-in for the device side of CameraX (androidx.camera), whose served versions Debian's aapt
 * cannot package with the AndroidX versions of this build; only the members that the camera code
 * uses. It binds use cases to a camera of Android's CameraManager (in tests, cameras that the test
 * adds) and opens a capture session on it, but produces no image: takePicture reports an error.
 */
package androidx.camera.core;

/** A camera that use cases are bound to. */
public interface Camera {

  CameraInfo getCameraInfo();
}
