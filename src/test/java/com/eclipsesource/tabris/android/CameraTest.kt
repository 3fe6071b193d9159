/*
 * Robolectric tests of capturing through a tabris.Camera. A back camera is added before each test.
 * One test grants the camera permission and one does not, and both expect capture to end in an
 * error log.
 */
package com.eclipsesource.tabris.android

import android.Manifest
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraTest {

  /**
   * Shared script: it activates camera 0 and logs the device's camera list, the camera's position
   * and its capture resolutions before capturing.
   */
  private val camera = """
    b.create('device', 'tabris.Device', {});
    b.create('camera', 'tabris.Camera', {cameraId: '0'});
    b.set('camera', {active: true});
    console.log('cameras ' + JSON.stringify(b.get('device', 'cameras')) + ' position ' + b.get('camera', 'position')
      + ' resolutions ' + JSON.stringify(b.get('camera', 'availableCaptureResolutions')));
    b.call('camera', 'captureImage', {options: {flash: 'auto'}, onResult: function(r) { console.log('image ' + r.width) },
      onError: function(e) { console.log('capture failed: ' + e) }});
  """

  @Before
  fun addCamera() = addBackCamera()

  @Test
  fun capturesThroughTheCameraDevice() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    // Even with the permission granted, the capture is expected to fail because no image arrives.
    runApp(camera, "cameras [\"0\",null] position back resolutions [{\"width\":640,\"height\":480}]", "capture failed: The camera delivered no image")
  }

  /**
   * Without the permission, only the permission error is expected.
   */
  @Test
  fun captureNeedsCameraPermission() = runApp(camera, "capture failed: The camera permission is not granted")
}
