/*
 * Tests how TabrisActivity boots an app: loading the served app and reporting script and load
 * failures at ERROR level. It also covers the cleartext policy, the fallback to assets when no URL
 * is given, and a restart at a new URL. Every case except one starts through TestApp.start.
 * looksForAppInAssetsWithoutUrl builds the controller itself, so it attaches the console listener
 * between create and start to catch the first boot error.
 */
package com.eclipsesource.tabris.android

import android.security.NetworkSecurityPolicy
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.ERROR
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class TabrisActivityTest {

  @Test
  fun bootsServedApp() = TestApp("console.log('started')").use { app ->
    app.start()
    assertTrue(app.waitForLog(LOG, "started"))
  }

  @Test
  fun reportsScriptErrorAndKeepsRunning() = TestApp("console.log('before'); undefinedFunction();").use { app ->
    app.start()
    // The ReferenceError is logged at ERROR, yet the runtime must stay usable: the earlier log is
    // kept, eval still returns 3 and the activity is not finishing.
    assertTrue(app.waitForLog(ERROR, "undefinedFunction"))
    assertTrue(app.logged(LOG, "before"))
    assertEquals(3, app.eval("1 + 2"))
    assertTrue(!app.activity.isFinishing)
  }

  @Test
  fun reportsUnreachableApp() = TestApp("").use { app ->
    app.start(app.url + "missing/")
    assertTrue(app.waitForLog(ERROR, "Could not load the app"))
  }

  @Test
  fun barsCleartextBootButNotHttps() = TestApp("").use { app ->
    val secure = MockWebServer().apply {
      useHttps(HandshakeCertificates.Builder().heldCertificate(HeldCertificate.Builder().build()).build().sslSocketFactory(), false)
      start(InetAddress.getByName("127.0.0.1"), 0)
    }
    // Cleartext is turned off for the whole process, so the finally block turns it back on for
    // later tests.
    NetworkSecurityPolicy.getInstance().setCleartextTrafficPermitted(false)
    try {
      app.start()
      assertTrue(app.waitForLog(ERROR, "App does not allow CLEARTEXT http traffic"))
      // Clearing the log keeps the first boot's CLEARTEXT error from satisfying the assertions on
      // the HTTPS boot.
      app.log.clear()
      app.start(secure.url("/").toString())
      // The HTTPS boot may still fail to load, but it must not be blocked as cleartext.
      assertTrue(app.waitForLog(ERROR, "Could not load the app"))
      assertFalse(app.logged(ERROR, "CLEARTEXT"))
    } finally {
      NetworkSecurityPolicy.getInstance().setCleartextTrafficPermitted(true)
      secure.shutdown()
    }
  }

  @Test
  fun looksForAppInAssetsWithoutUrl() = TestApp("").use { app ->
    app.controller = Robolectric.buildActivity(TabrisActivity::class.java).create()
    app.listenToConsole()
    app.controller.start().postCreate(null).resume().visible()
    assertTrue(app.waitForLog(ERROR, "404 Could not load [file:///android_asset/node_modules/tabris/boot.min.js"))
    // Relative paths then resolve against the asset root.
    assertEquals("file:///android_asset/package.json", app.scope.uriBuilder.build("package.json").toString())
  }

  @Test
  fun restartsAtLaunchedUrl() = TestApp("console.log('first')", mapOf(
    "/second/package.json" to """{"main": "main.js"}""",
    "/second/node_modules/tabris/boot.js" to "tabris = {_start: function(bridge) { console.print('log', 'second') }}"
  )).use { app ->
    app.start()
    assertTrue(app.waitForLog(LOG, "first"))
    val first = app.scope
    // Closing with Launch makes the activity start a new scope, so the listener is attached again
    // because app.scope now returns the new one.
    first.close(SubsequentAction.Launch(app.url + "second/package.json"))
    app.listenToConsole()
    // The second boot.js defines tabris._start to print "second" directly, so no main script is
    // needed.
    assertTrue(app.waitForLog(LOG, "second"))
    // The first scope's bridge must be shut down, and the new base URI is the directory that holds
    // the launched package.json.
    assertTrue(first.bridge.shutdown)
    assertEquals(app.url + "second/", app.scope.baseUri.toString())
  }
}
