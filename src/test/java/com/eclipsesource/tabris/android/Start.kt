package com.eclipsesource.tabris.android

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.security.Security
import java.time.Duration

/**
 * The start command, not a test (see README): starts TabrisActivity in Robolectric with the app at
 * -Durl (else the one in the assets), in dev mode with -DdevMode=true, runs it for -Dseconds (5),
 * prints its console and writes a screenshot of its window to -Dscreenshot (target/screenshot.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

  @Test
  fun start() {
    // What a device has and Robolectric lacks: its keystore, a camera, and the camera permission
    // that its user granted.
    Security.addProvider(AndroidKeyStoreProvider())
    addBackCamera()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    val intent = Intent()
      .putExtra(TabrisActivity.EXTRA_URL, System.getProperty("url"))
      .putExtra(TabrisActivity.EXTRA_DEV_MODE, System.getProperty("devMode").toBoolean())
    val controller = Robolectric.buildActivity(TabrisActivity::class.java, intent).create()
    val activity = controller.get()
    activity.scope.console.onLog { level, text -> println("[$level] $text") }
    controller.start().postCreate(null).resume().visible()
    val end = System.currentTimeMillis() + 1000 * (System.getProperty("seconds") ?: "5").toLong()
    var last = System.currentTimeMillis()
    while (last < end) {
      Thread.sleep(20)
      val now = System.currentTimeMillis()
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
      last = now
    }
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File(System.getProperty("screenshot") ?: "target/screenshot.png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("Screenshot: ${file.absolutePath}")
  }
}
