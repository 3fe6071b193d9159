/*
 * Wraps one CameraX camera, chosen by camera id, and binds it to the activity lifecycle while the
 * camera is active. The bound use cases are one preview per attached view finder plus a single
 * ImageCapture. Changing active, captureResolution or the view finder list unbinds every use case
 * and binds them again. A capture made before the capture session reports configured is stored as
 * one pending request and replayed from the session callback. Each saved photo is read into a V8
 * array buffer with EXIF-corrected dimensions, handed to the JavaScript callback, and its temp
 * file is deleted.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.camera

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.util.Size
import androidx.annotation.VisibleForTesting
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LifecycleOwner
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.callAndClose
import com.eclipsesource.tabris.android.internal.ktx.toV8ArrayBuffer
import com.eclipsesource.tabris.android.internal.nativeobject.cameraview.ViewFinder
import com.eclipsesource.v8.V8Function
import java.io.File
import java.util.concurrent.Executor

internal class Camera(
  private val scope: ActivityScope,
  private val cameraId: String
) {

  internal companion object Factory {
    fun newInstance(scope: ActivityScope, cameraId: String): Camera {
      // The provider arrives asynchronously, so until the listener fires cameraProvider is null
      // and binding calls bind nothing.
      return Camera(scope, cameraId).apply { ensureCameraProvider() }
    }
  }

  /**
   * Rebinds only on a real change, so setting the same value again does nothing.
   */
  var active: Boolean = false
    set(value) {
      if (value != field) {
        field = value
        updateUseCases()
      }
    }
  private var camera: androidx.camera.core.Camera? = null
  private var cameraProvider: ProcessCameraProvider? = null
  var captureResolution: Size? = null
    set(value) {
      if (value != field) {
        field = value
        updateUseCases()
      }
    }
  @VisibleForTesting
  var imageCapture: ImageCapture? = null
  private val cameraProviderFuture = ProcessCameraProvider.getInstance(scope.context)
  @VisibleForTesting
  var pendingCaptureRequest: PendingCaptureRequest? = null
  @VisibleForTesting
  var ready = false
  private val viewFinders = mutableListOf<ViewFinder>()

  val availableCaptureResolutions: List<Map<String, Int>>
    get() {
      val captureResolutions =
        ContextCompat.getSystemService(scope.context, CameraManager::class.java)
          ?.getCameraCharacteristics(cameraId)
          ?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
          ?.getOutputSizes(SurfaceTexture::class.java)
          ?.map { mapOf("width" to it.width, "height" to it.height) }
      // Any missing link in the lookup chain yields null here, which becomes an empty list.
      return captureResolutions ?: emptyList()
    }

  /**
   * Anything other than front or external, including null when the characteristics lack the key,
   * maps to back.
   */
  val lensFacing: Int
    get() = when (
      ContextCompat.getSystemService(scope.context, CameraManager::class.java)
        ?.getCameraCharacteristics(cameraId)
          ?.get(CameraCharacteristics.LENS_FACING)
    ) {
      CameraCharacteristics.LENS_FACING_FRONT -> CameraCharacteristics.LENS_FACING_FRONT
      CameraCharacteristics.LENS_FACING_EXTERNAL -> CameraCharacteristics.LENS_FACING_EXTERNAL
      else -> CameraCharacteristics.LENS_FACING_BACK
    }

  fun ensureCameraProvider() {
    cameraProviderFuture.addListener(
      {
        cameraProvider = cameraProviderFuture.get()
        // Covers the case where active was set before the provider existed: binding happens here
        // once it arrives, but only with the camera permission granted.
        if (active && ContextCompat.checkSelfPermission(scope.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
          bindUseCases()
        }
      },
      ContextCompat.getMainExecutor(scope.context)
    )
  }

  fun addViewFinder(viewFinder: ViewFinder) {
    updateUseCases {
      viewFinders.add(viewFinder)
    }
  }

  fun removeViewFinder(viewFinder: ViewFinder) {
    updateUseCases {
      viewFinders.remove(viewFinder)
    }
  }

  /**
   * The callback runs after unbindAll, so the view finder list changes while nothing is bound, and
   * bindUseCases then sees the new list.
   */
  fun updateUseCases(onAfterUnbind: (() -> Unit)? = null) {
    cameraProvider?.unbindAll()
    onAfterUnbind?.invoke()
    if (active) {
      bindUseCases()
    }
  }

  private fun bindUseCases() {
    // Resetting ready makes captures requested between binding and session configuration wait as a
    // pending request.
    ready = false
    val useCases: MutableList<UseCase> = viewFinders
      .mapNotNull { it.createPreview() }
      .toMutableList()
    imageCapture = createImageCapture()
    // The ImageCapture is always bound, even when no view finder supplies a preview.
    useCases.add(imageCapture!!)
    camera = cameraXBindToLifecycle(useCases.toTypedArray())
  }

  // Unbinds the current ImageCapture and binds a newly created one.
  fun rebindImageCaptureUseCase() {
    // Only the capture use case is replaced; bound previews stay, and the camera field is left as
    // it was.
    imageCapture?.let { cameraProvider?.unbind(it) }
    imageCapture = null
    if (active) {
      imageCapture = createImageCapture()
      cameraXBindToLifecycle(arrayOf(imageCapture!!))
    }
  }

  // Normalize resolution to sensor rotation.
  @VisibleForTesting
  fun createImageCapture(): ImageCapture {
    return ImageCapture.Builder().apply {
      setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
      captureResolution?.let { resolution ->
        val sensorRotation = currentSensorRotation
        // Example: a captureResolution of 1920x1080 with a sensor rotation of 90 targets
        // 1080x1920.
        if (sensorRotation == 90 || sensorRotation == 270) {
          setTargetResolution(Size(resolution.height, resolution.width))
        } else {
          setTargetResolution(resolution)
        }
      }
      registerReadyListener(this)
    }.build()
  }

  @VisibleForTesting
  val currentSensorRotation: Int
    get() {
      val mainDisplayRotation = scope.activity.windowManager.defaultDisplay.rotation
      // With no bound camera it falls back to the display rotation constant times 90, so
      // Surface.ROTATION_90, which is 1, gives 90.
      return camera?.cameraInfo?.getSensorRotationDegrees(mainDisplayRotation)
          ?: (mainDisplayRotation * 90)
    }

  private fun registerReadyListener(builder: ImageCapture.Builder) {
    Camera2Interop.Extender(builder).setSessionStateCallback(object : CameraCaptureSession.StateCallback() {
      override fun onConfigured(session: CameraCaptureSession) {
        ready = true
        pendingCaptureRequest?.let {
          // Cleared before replaying, so a later onConfigured cannot run the same request twice.
          pendingCaptureRequest = null
          captureImage(it.options, it.onResult, it.onError)
        }
      }

      override fun onConfigureFailed(session: CameraCaptureSession) {
        ready = false
      }
    })
  }

  @VisibleForTesting
  internal fun cameraXBindToLifecycle(useCases: Array<UseCase>): androidx.camera.core.Camera? {
    val cameraSelector = CameraSelector.Builder()
      .requireLensFacing(lensFacing)
      .build()
    return cameraProvider?.bindToLifecycle(
      scope.activity as LifecycleOwner,
      cameraSelector,
      *useCases
    )
  }

  fun captureImage(
    options: CaptureOptions,
    onResult: V8Function,
    onError: V8Function
  ) {
    // Permission is checked first; without it the error callback gets a message and nothing is
    // queued.
    if (ContextCompat.checkSelfPermission(scope.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      onError.callAndClose(scope, "The camera permission is not granted")
    } else if (ready) {
      // When ready but imageCapture is null, neither callback is called.
      imageCapture?.let { capture ->
        val file = File.createTempFile("camera-image", ".jpg")
        // Rotation is taken at each capture, so the saved EXIF orientation follows the display
        // orientation at that moment.
        capture.targetRotation = scope.activity.windowManager.defaultDisplay.rotation
        capture.flashMode = options.flash.mode
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file).build()
        capture.takePicture(
          outputOptions,
          MainThreadExecutor(scope.handler),
          ImageCapturedListener(scope, onResult, onError, file)
        )
      }
    } else {
      pendingCaptureRequest = PendingCaptureRequest(options, onResult, onError)
    }
  }

  class ImageCapturedListener(
      private val scope: Scope,
      private val onResult: V8Function,
      private val onError: V8Function,
      private val file: File
  ) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(results: ImageCapture.OutputFileResults) {
      try {
        // The finally block deletes the temp file whether reading the file or the callback
        // succeeds or throws.
        val (width, height) = getWidthAndHeight(ExifInterface(file.absolutePath))

        onResult.callAndClose(
            scope,
            mapOf(
                "image" to file.readBytes().toV8ArrayBuffer(scope),
                "width" to width,
                "height" to height
            )
        )
      } finally {
        file.delete()
      }
    }

    private fun getWidthAndHeight(exif: ExifInterface): Pair<Int, Int> {
      // Missing size tags give 0.
      val width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
      val height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)

      val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
      // Example: a stored 4000x3000 image tagged ORIENTATION_ROTATE_90 is reported as width 3000
      // and height 4000.
      return if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        Pair(height, width)
      } else {
        Pair(width, height)
      }
    }

    override fun onError(exception: ImageCaptureException) {
      // On failure the temp file is deleted and only the exception message reaches JavaScript.
      file.delete()
      onError.callAndClose(scope, exception.message)
    }
  }

  @VisibleForTesting
  internal data class PendingCaptureRequest(
    val options: CaptureOptions,
    val onResult: V8Function,
    val onError: V8Function
  )

  /**
   * Each command is posted to the handler, never run inline, so it runs later on that handler's
   * thread.
   */
  internal class MainThreadExecutor(private val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
      handler.post(command)
    }
  }
}
