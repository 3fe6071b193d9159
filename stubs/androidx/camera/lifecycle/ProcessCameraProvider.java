/*
 * Stand-in for the device side of CameraX (androidx.camera), whose served versions Debian's aapt
 * cannot package with the AndroidX versions of this build; only the members that the camera code
 * uses. It binds use cases to a camera of Android's CameraManager (in tests, cameras that the test
 * adds) and opens a capture session on it, but produces no image: takePicture reports an error.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/** Binds use cases to the cameras of the device. */
public final class ProcessCameraProvider {

  private final CameraManager cameraManager;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final List<UseCase> bound = new ArrayList<>();
  private CameraDevice device;

  private ProcessCameraProvider(Context context) {
    cameraManager = context.getSystemService(CameraManager.class);
  }

  public static Future getInstance(Context context) {
    return new Future(new ProcessCameraProvider(context));
  }

  /**
   * Opens the first camera with the selector's lens facing and configures a capture session on it,
   * which the bound image captures are told of.
   */
  public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases)
      throws CameraAccessException {
    String cameraId = null;
    for (String id : cameraManager.getCameraIdList()) {
      Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
      if (cameraId == null && facing != null && facing == selector.getLensFacing()) {
        cameraId = id;
      }
    }
    if (cameraId == null) {
      throw new IllegalArgumentException("No camera with lens facing " + selector.getLensFacing());
    }
    Collections.addAll(bound, useCases);
    cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
      @Override
      public void onOpened(CameraDevice camera) {
        device = camera;
        try {
          camera.createCaptureSession(Collections.emptyList(), new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
              for (UseCase useCase : useCases) {
                if (useCase instanceof ImageCapture && ((ImageCapture) useCase).getSessionStateCallback() != null) {
                  ((ImageCapture) useCase).getSessionStateCallback().onConfigured(session);
                }
              }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
            }
          }, handler);
        } catch (CameraAccessException e) {
          camera.close();
        }
      }

      @Override
      public void onDisconnected(CameraDevice camera) {
        camera.close();
      }

      @Override
      public void onError(CameraDevice camera, int error) {
        camera.close();
      }
    }, handler);
    Integer sensorOrientation = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_ORIENTATION);
    return () -> rotation -> ((sensorOrientation == null ? 0 : sensorOrientation) - rotation * 90 + 360) % 360;
  }

  public void unbind(UseCase... useCases) {
    for (UseCase useCase : useCases) {
      bound.remove(useCase);
    }
  }

  public void unbindAll() {
    bound.clear();
    if (device != null) {
      device.close();
      device = null;
    }
  }

  /** The provider, at once available. */
  public static final class Future {

    private final ProcessCameraProvider provider;

    private Future(ProcessCameraProvider provider) {
      this.provider = provider;
    }

    public void addListener(Runnable listener, Executor executor) {
      executor.execute(listener);
    }

    public ProcessCameraProvider get() {
      return provider;
    }
  }
}
