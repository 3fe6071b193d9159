package com.eclipsesource.tabris.android

import android.content.Intent
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.File
import java.net.InetAddress
import java.time.Duration

/**
 * A JS app served on 127.0.0.1 and run by TabrisActivity in Robolectric. Its files are given by
 * path (text, bytes or a whole response); the app's script is app.js, booted by the example's boot
 * script.
 */
class TestApp(app: String, private val files: Map<String, Any> = emptyMap()) : AutoCloseable {

  val server = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
      override fun dispatch(request: RecordedRequest) = (mapOf(
        "/package.json" to """{"main": "app.js"}""",
        "/node_modules/tabris/boot.js" to File("examples/hello/node_modules/tabris/boot.js").readText(),
        "/app.js" to app
      ) + files)[request.path]?.let {
        when (it) {
          is MockResponse -> it
          is ByteArray -> MockResponse().setBody(Buffer().write(it))
          else -> MockResponse().setBody(it.toString())
        }
      } ?: MockResponse().setResponseCode(404)
    }
    start(InetAddress.getByName("127.0.0.1"), 0)
  }
  val url = server.url("/").toString()
  val log = mutableListOf<Pair<LogLevel, String?>>()
  lateinit var controller: ActivityController<TabrisActivity>
  val activity get() = controller.get()
  val scope get() = activity.scope

  fun start(url: String = this.url, devMode: Boolean = false) = apply {
    val intent = Intent().putExtra(TabrisActivity.EXTRA_URL, url).putExtra(TabrisActivity.EXTRA_DEV_MODE, devMode)
    controller = Robolectric.buildActivity(TabrisActivity::class.java, intent).create()
    listenToConsole()
    controller.start().postCreate(null).resume().visible()
  }

  fun listenToConsole() = scope.console.onLog { level, text -> log += level to text }

  fun logged(level: LogLevel, text: String) = log.any { it.first == level && it.second?.contains(text) == true }

  /**
   * Runs the main looper until the condition holds, for 10 seconds at most.
   */
  fun waitFor(condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10000
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
      if (condition()) return true
      Thread.sleep(20)
    }
    return false
  }

  fun waitForLog(level: LogLevel, text: String) = waitFor { logged(level, text) }

  fun eval(script: String): Any? = scope.bridge.v8.executeScript(script, "test")

  override fun close() {
    server.shutdown()
  }
}

/**
 * Runs the script, with b standing for the native bridge, waits for the expected log lines and then
 * runs the check while the app is still served.
 */
fun runApp(script: String, vararg expected: String, files: Map<String, Any> = emptyMap(), check: (TestApp) -> Unit = {}) =
  TestApp("var b = tabris.nativeBridge;\n$script", files).use { app ->
    app.start()
    expected.forEach { val found = app.waitForLog(LOG, it); assertTrue("$it in ${app.log}", found) }
    check(app)
  }

/**
 * Adds a back camera "0" with a 640x480 capture resolution to Robolectric's CameraManager, which has
 * none.
 */
fun addBackCamera() {
  val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
  shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
  shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
    StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.PRIVATE, Size(640, 480)).build())
  shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
}
