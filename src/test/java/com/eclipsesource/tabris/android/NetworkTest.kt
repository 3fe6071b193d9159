/*
 * Tests HTTP and resource loading against a mock web server. It covers request headers,
 * ArrayBuffer upload, timeout and abort, cookies shared between the server and JavaScript,
 * certificate trust and pinning, image backgrounds, and loading scripts and fonts. The files map
 * sets the server's response for each path. Each request is scripted by request, which logs every
 * state change so that the expected log lines can check status, headers and bodies.
 */
package com.eclipsesource.tabris.android

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

  /**
   * Forwards the served files, the expected log lines and the check to runApp.
   */
  private fun run(files: Map<String, Any>, script: String, vararg expected: String, check: (TestApp) -> Unit = {}) =
    runApp(script, *expected, files = files, check = check)

  /**
   * Sends a request that logs its states; [then] runs once it ends (finished or error).
   */
  private fun request(id: String, options: String, then: String = "") = """
    b.create('$id', 'tabris.HttpRequest', {});
    tabris.on('$id', 'stateChanged', function(e) {
      console.log('$id ' + e.state + (e.state == 'headers' ? ' ' + e.code + ' ' + e.headers['x-echo'] : '')
        + (e.state == 'finished' ? ' ' + (typeof e.response == 'string' ? e.response : e.response.byteLength) : ''));
      if (e.state == 'finished' || e.state == 'error') { $then }
    });
    b.call('$id', 'send', $options);
  """

  @Test
  fun getsWithHeadersAndPostsArrayBuffer() {
    // The POST body is a subarray of four bytes starting at index 2, so only 3 and 4 are sent; the
    // 'ok' response, read as an arraybuffer, logs its byte length of 2.
    run(mapOf(
      "/data" to MockResponse().setBody("hello").setHeader("X-Echo", "echoed"),
      "/upload" to MockResponse().setBody("ok")
    ), request("get", "{url: 'data', method: 'GET', headers: {'X-Test': 'yes'}}") +
      request("post", "{url: 'upload', method: 'POST', data: new Uint8Array([1, 2, 3, 4]).subarray(2), responseType: 'arraybuffer'}"),
      "get headers 200 echoed", "get finished hello", "post finished 2") { app ->
      val requests = (1..app.server.requestCount).map { app.server.takeRequest() }
      assertEquals("yes", requests.first { it.path == "/data" }.getHeader("X-Test"))
      assertEquals(listOf<Byte>(3, 4), requests.first { it.path == "/upload" }.body.readByteArray().toList())
    }
  }

  @Test
  fun reportsTimeoutAndAbort() {
    // The slow response holds its headers for 2 seconds, well past the 100 ms timeout; the second
    // request is aborted straight after sending.
    run(mapOf(
      "/slow" to MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS)
    ), request("timed", "{url: 'slow', method: 'GET', timeout: 100}") +
      request("aborted", "{url: 'slow', method: 'GET'}") + "b.call('aborted', 'abort', {});",
      "timed timeout", "aborted aborted") { app ->
      app.waitFor { app.log.size > 20 }
      // The aborted request must end in 'aborted' only, with no error state logged after it.
      assertFalse(app.logged(LOG, "aborted error"))
    }
  }

  @Test
  fun sharesCookiesWithServerAndJs() {
    // login sets a session cookie. When it ends, the script reads the cookies for the app's base
    // URL, adds theme=dark and sends next, which must carry both cookies.
    run(mapOf(
      "/login" to MockResponse().setBody("in").addHeader("Set-Cookie", "session=abc; Path=/"),
      "/next" to MockResponse().setBody("next")
    ), """
      b.create('cookies', 'tabris.HttpRequestCookieStore', {});
      b.create('app', 'tabris.App', {});
      var url = b.get('app', 'resourceBaseUrl');
      ${request("login", "{url: 'login', method: 'GET'}", """
        console.log('cookies ' + b.call('cookies', 'getCookies', {url: url}));
        b.call('cookies', 'setCookie', {url: url, cookie: 'theme=dark'});
        ${request("next", "{url: 'next', method: 'GET'}")}
      """)}
    """,
      "cookies session=abc", "next finished next") { app ->
      val next = (1..app.server.requestCount).map { app.server.takeRequest() }.first { it.path == "/next" }
      assertTrue(next.getHeader("Cookie")!!.contains("theme=dark"))
      assertTrue(next.getHeader("Cookie")!!.contains("session=abc"))
    }
  }

  @Test
  fun pinsAndTrustsCertificates() {
    // A certificate for localhost serves three HTTPS responses, one for each request in the chain.
    val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    val server = MockWebServer().apply {
      useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
      repeat(3) { enqueue(MockResponse().setBody("secure")) }
      start(InetAddress.getByName("127.0.0.1"), 0)
    }
    val url = "https://localhost:${server.port}/"
    // pin is the certificate's pin string and der its encoded bytes as 0..255 values, so the app
    // both trusts and pins the certificate for the first request.
    val pin = okhttp3.CertificatePinner.pin(certificate.certificate)
    val der = certificate.certificate.encoded.joinToString { (it.toInt() and 255).toString() }
    // The requests run in a chain: pinned succeeds with the matching pin. After the pin is
    // replaced, wrongPin is expected to fail. With no pins, the certificatesReceived listener is
    // asked about the host, and vetoed ends in error.
    run(emptyMap(), """
      b.create('app', 'tabris.App', {trustedCertificates: [new Uint8Array([$der]).buffer],
        pinnedCertificates: [{host: 'localhost', hash: '$pin'}]});
      ${request("pinned", "{url: '$url', method: 'GET'}", """
        b.set('app', {pinnedCertificates: [{host: 'localhost', hash: 'sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA='}]});
        ${request("wrongPin", "{url: '$url', method: 'GET'}", """
          b.set('app', {pinnedCertificates: []});
          tabris.on('app', 'certificatesReceived', function(e) { console.log('asked for ' + e.host); return true; });
          ${request("vetoed", "{url: '$url', method: 'GET'}")}
        """)}
      """)}
    """, "pinned finished secure", "wrongPin error", "asked for localhost", "vetoed error")
    // This server is started by the test itself rather than through the files map, so the test
    // shuts it down.
    server.shutdown()
  }

  @Test
  fun loadsImageIntoView() {
    // An 8 by 8 PNG is served as image.png, and the background is expected to become a
    // BitmapDrawable once it loads.
    val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    run(mapOf("/image.png" to png.toByteArray()), """
      b.create('box', 'tabris.Composite', {background: {type: 'image', image: {type: 'uri', src: 'image.png'}}});
      console.log('created');
    """, "created") { app ->
      val box = app.scope.objectRegistry.find<View>("box")!!
      assertTrue(app.waitFor { box.background is BitmapDrawable })
    }
  }

  @Test
  fun loadsScriptAndRegistersFont() {
    // loadAndExecute returns the script's last expression as executeResult, so answer is 42; the
    // font bytes come from a test resource and are registered under the alias 'custom'.
    run(mapOf(
      "/extra.js" to "console.log('extra ran'); ({answer: 42})",
      "/font.ttf" to javaClass.classLoader!!.getResourceAsStream("fonts/Arvo-Bold.ttf")!!.readBytes()
    ), """
      console.log('result ' + b.loadAndExecute('extra.js', '', '').executeResult.answer);
      b.create('app', 'tabris.App', {});
      b.call('app', 'registerFont', {alias: 'custom', file: 'font.ttf'});
      console.log('registered');
    """, "extra ran", "result 42", "registered") { app ->
      assertNotNull(app.scope.typefaceRegistry.find("custom"))
    }
  }
}
