/*
 * Tests, under Robolectric, the WebSocket, Worker and WebViewCookieStore objects that a JS app
 * creates through tabris.nativeBridge. Each case runs a script in TestApp and passes only if the
 * script logs the expected console lines. Both WebSocket cases share one script that sends on
 * open, closes after the first message, and logs error and close events. That script is pointed
 * either at a MockWebServer that echoes or at a loopback port where nothing listens. The Worker
 * cases serve worker.js as an extra file beside the app.
 */
package com.eclipsesource.tabris.android

import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class ScopeHandlersTest {

  /**
   * The url is spliced into a JS string literal, so it must not contain a quote; the close handler
   * logs both code and wasClean, which the tests match exactly.
   */
  private fun webSocketScript(url: String) = """
    var b = tabris.nativeBridge;
    b.create('ws', 'tabris.WebSocket', {url: '$url', protocol: []});
    tabris.on('ws', 'open', function() { b.call('ws', 'send', {data: 'hello'}) });
    tabris.on('ws', 'message', function(e) { console.log('got ' + e.data); b.call('ws', 'close', {code: 1000, reason: 'done'}) });
    tabris.on('ws', 'error', function(e) { console.log('error ' + e.message) });
    tabris.on('ws', 'close', function(e) { console.log('closed ' + e.code + ' ' + e.wasClean) });
  """

  @Test
  fun webSocketSendsReceivesAndCloses() {
    val server = MockWebServer().apply {
      // The server answers the first request with a WebSocket upgrade, and its listener sends back
      // each text message with an "echo " prefix.
      enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
          webSocket.send("echo $text")
        }

        // Answering the client's close frame with the same code and reason completes the closing
        // handshake, which the client needs before it can report wasClean as true.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
          webSocket.close(code, reason)
        }
      }))
      // Port 0 lets the system pick a free port on the loopback address.
      start(InetAddress.getByName("127.0.0.1"), 0)
    }
    // server.url gives an http URL on that port, and replacing the http prefix with ws turns it
    // into the ws URL the script connects to.
    TestApp(webSocketScript(server.url("/").toString().replace("http", "ws"))).use { app ->
      app.start()
      assertTrue(app.waitForLog(LOG, "got echo hello"))
      // The message handler closes with code 1000, so a clean close logs exactly "closed 1000
      // true".
      assertTrue(app.waitForLog(LOG, "closed 1000 true"))
    }
    server.shutdown()
  }

  @Test
  fun webSocketReportsRefusedConnection() {
    // Starting and then shutting down a server yields a loopback port that was free a moment ago
    // and now has no listener, so the connection is refused.
    val port = MockWebServer().run { start(InetAddress.getByName("127.0.0.1"), 0); port.also { shutdown() } }
    TestApp(webSocketScript("ws://127.0.0.1:$port/")).use { app ->
      app.start()
      assertTrue(app.waitForLog(LOG, "error "))
      // A socket that never opened must report an error first and then close with code 1006 and
      // wasClean false.
      assertTrue(app.waitForLog(LOG, "closed 1006 false"))
    }
  }

  private val workerScript = """
    var b = tabris.nativeBridge;
    b.create('worker', 'tabris.Worker', {scriptPath: 'worker.js'});
    tabris.on('worker', 'message', function(e) { console.log('worker said ' + e.data.text) });
    tabris.on('worker', 'error', function(e) { console.log('worker failed: ' + e.message) });
    b.call('worker', 'postMessage', {message: {text: 'hi'}});
  """

  @Test
  fun workerEchoesMessage() = TestApp(workerScript, mapOf(
    "/worker.js" to "onmessage = function(e) { postMessage({text: 'echo ' + e.data.text}) };"
  )).use { app ->
    app.start()
    assertTrue(app.waitForLog(LOG, "worker said echo hi"))
  }

  @Test
  fun workerReportsScriptError() = TestApp(workerScript, mapOf("/worker.js" to "throw new Error('boom')")).use { app ->
    app.start()
    assertTrue(app.waitForLog(LOG, "worker failed: "))
    assertTrue(app.logged(LOG, "boom"))
  }

  @Test
  fun webViewCookieStoreSetsAndReadsCookie() = TestApp("""
    var b = tabris.nativeBridge;
    b.create('cookies', 'tabris.WebViewCookieStore', {});
    b.call('cookies', 'setCookie', {url: 'https://example.com/', cookie: 'session=abc'});
    console.log('cookies: ' + b.call('cookies', 'getCookies', {url: 'https://example.com/'}));
  """).use { app ->
    app.start()
    assertTrue(app.waitForLog(LOG, "cookies: session=abc"))
  }
}
