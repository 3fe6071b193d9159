/*
 * Holds one script-side HTTP request's settings and sends it. Setters fill an OkHttp
 * `Request.Builder`, the URL and the timeout. `send` either routes asset URLs to an AssetLoader or
 * enqueues an OkHttp call answered by HttpRequestCallback. Both paths report back through
 * `notifyEvent` and `notifyStateChangedFinished`, which deliver "stateChanged" events to the
 * remote object. `setUrl` must run before `send`; without a URL `send` does nothing.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.httprequest

import android.net.Uri

import androidx.annotation.VisibleForTesting

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.toByteBuffer
import com.eclipsesource.tabris.android.internal.ktx.toV8ArrayBuffer
import com.eclipsesource.v8.V8ArrayBuffer

import java.net.URL
import java.nio.ByteBuffer

import okhttp3.Call
import java.util.concurrent.TimeUnit.MILLISECONDS
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod

import okio.BufferedSink

/**
 * URLs with this prefix are read from the app's assets instead of the network.
 */
private const val ASSET_PATH_PREFIX = "file:///android_asset/"

open class HttpRequest(private val scope: Scope) {

  @VisibleForTesting
  open val requestBuilder: Request.Builder = Request.Builder()
  private var url: String? = null
  private var call: Call? = null
  /**
   * A null timeout keeps the shared client's own timeouts.
   */
  var timeout: Long? = null
  /**
   * HttpRequestCallback reads this to decide whether a gzip body's length is known.
   */
  open var responseType: ResponseType? = ResponseType.STRING

  fun setHeader(key: String, value: String) {
    requestBuilder.header(key, value)
  }

  fun setMethod(method: String) {
    // OkHttp rejects a null body for methods that require one, such as POST, so those get a
    // zero-length body, while GET gets null.
    val body = if (HttpMethod.requiresRequestBody(method)) ByteArray(0).toRequestBody(null, 0, 0) else null
    requestBuilder.method(method, body)
  }

  fun setMethodAndData(method: String, data: String) {
    // With a null media type the string is encoded as UTF-8 and the body sets no content type
    // itself.
    requestBuilder.method(method, data.toRequestBody(null))
  }

  fun setMethodAndData(method: String, arrayBuffer: V8ArrayBuffer) {
    // The declared content length is the buffer's capacity.
    requestBuilder.method(method, V8ArrayBufferRequestBody(arrayBuffer.capacity().toLong(), arrayBuffer.toByteBuffer()))
  }

  fun setUrl(url: String) {
    // Absolute URLs are kept as given; relative ones are resolved through `scope.uriBuilder`.
    if (Uri.parse(url).isAbsolute) {
      if (!url.startsWith(ASSET_PATH_PREFIX)) {
        // The URL constructor throws for malformed input such as an unknown scheme, so a bad URL
        // fails here rather than at send time; asset URLs skip this check.
        URL(url) // just to check validity of url
      }
      this.url = url
    } else {
      this.url = scope.uriBuilder.build(url).toString()
    }
  }

  fun send() {
    url?.let {
      when (it.startsWith(ASSET_PATH_PREFIX)) {
        true -> createAssetLoader().load(it.removePrefix(ASSET_PATH_PREFIX))
        else -> executeHttpRequest(requestBuilder.url(it).tag(HttpRequest::class.java, this).build())
      }
    }
  }

  /**
   * Runs on the handler. ByteBuffer and ByteArray responses become V8 array buffers there, while
   * strings and null are passed on unchanged.
   */
  open fun notifyStateChangedFinished(response: Any?) {
    scope.handler.postDelayed({
      try {
        if (!scope.bridge.shutdown) {
          notifyEvent("stateChanged", mapOf("state" to "finished", "response" to when (response) {
            is ByteBuffer -> response.toV8ArrayBuffer(scope)
            is ByteArray -> response.toV8ArrayBuffer(scope)
            else -> response
          }))
        }
      } catch (t: Throwable) {
        scope.log.error(t)
      }
    }, 0)
  }

  open fun notifyStateChange(state: String) {
    notifyEvent("stateChanged", mapOf("state" to state))
  }

  open fun notifyEvent(event: String, arguments: Map<String, Any?>) {
    // If no remote object is registered for this request, the event is silently skipped.
    scope.remoteObject(this)?.notify(event, arguments)
  }

  /**
   * Before `send` there is no call, so this returns null and does nothing.
   */
  open fun cancel() = call?.cancel()

  @VisibleForTesting
  internal open fun createAssetLoader() = AssetLoader(scope, this)

  @VisibleForTesting
  internal open fun executeHttpRequest(request: Request) {
    // A timeout bounds connecting and each read and write, in milliseconds.
    val client = scope.httpClient.okHttpClient.let { client ->
      timeout?.let {
        client.newBuilder().connectTimeout(it, MILLISECONDS).readTimeout(it, MILLISECONDS).writeTimeout(it, MILLISECONDS).build()
      } ?: client
    }
    // The call is kept so `cancel` can abort it later.
    call = client.newCall(request).also {
      it.enqueue(HttpRequestCallback(scope, this))
    }
  }

  /**
   * Sends the bytes of a V8 array buffer with no content type.
   */
  private class V8ArrayBufferRequestBody(private val contentLength: Long,
                                         private val byteBuffer: ByteBuffer) : RequestBody() {

    override fun contentType(): MediaType? = null
    override fun contentLength(): Long = contentLength
    override fun writeTo(sink: BufferedSink) {
      // A duplicate, so a retry or redirect sends the whole body again.
      sink.write(byteBuffer.duplicate())
    }

  }

}
