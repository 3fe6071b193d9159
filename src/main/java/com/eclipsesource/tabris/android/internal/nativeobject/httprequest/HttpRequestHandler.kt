/*
 * Turns calls from the JavaScript side into actions on an HttpRequest. create makes a new request
 * bound to the scope. "send" configures the request from the call's properties and starts it,
 * "abort" cancels it and reports "aborted", and destroy cancels it without any notification.
 * Sending applies method and body, url, headers, timeout and response type in that order before
 * send, and any exception in those steps is reported as an "error" state change instead of being
 * thrown.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.httprequest

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.getLongOrNull
import com.eclipsesource.tabris.android.internal.ktx.getObjectOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8TypedArray

import java.net.URI
import com.eclipsesource.tabris.android.internal.ktx.toV8ArrayBuffer

internal class HttpRequestHandler(private val scope: Scope) : ObjectHandler<HttpRequest> {

  override val type: String = "tabris.HttpRequest"

  override fun create(id: String, properties: V8Object) = HttpRequest(scope)

  /**
   * Method names other than "send" and "abort" return null and do nothing to the request.
   */
  override fun call(httpRequest: HttpRequest, method: String, properties: V8Object) = when (method) {
    "send" -> {
      sendRequest(httpRequest, properties)
    }
    "abort" -> {
      cancelRequest(httpRequest)
    }
    else -> null
  }

  private fun sendRequest(request: HttpRequest, properties: V8Object) {
    // An exception from any step, such as the url check or a non-string header value, skips send
    // and is reported as an "error" state change.
    try {
      setMethodAndData(request, properties)
      setUrl(request, properties)
      setHeaders(request, properties)
      setTimeout(request, properties)
      setResponseType(request, properties)
      request.send()
    } catch (e: Exception) {
      request.notifyStateChange("error")
    }
  }

  private fun setMethodAndData(request: HttpRequest, properties: V8Object) {
    val method = properties.getString("method")
    // A typed array sends the bytes it spans. Any other data, including none, sets only the
    // method.
    when (val data = properties.get("data")) {
      is String -> request.setMethodAndData(method, data)
      is V8ArrayBuffer -> request.setMethodAndData(method, data)
      is V8TypedArray -> request.setMethodAndData(method, data.toV8ArrayBuffer(scope))
      else -> request.setMethod(method)
    }
  }

  private fun setUrl(request: HttpRequest, properties: V8Object) {
    val urlString =  properties.getString("url")
    // throws on a malformed url
    URI(urlString)
    // The URI is built only to validate the string, and the request gets the original string
    // rather than the parsed URI.
    request.setUrl(urlString)
  }

  private fun setHeaders(request: HttpRequest, properties: V8Object) {
    val headers = properties.getObjectOrNull("headers")
    if (headers != null) {
      for (key in headers.keys) {
        // Each value is cast to String, so a number or object value throws ClassCastException,
        // which sendRequest reports as "error".
        request.setHeader(key, headers.get(key) as String)
      }
    }
  }

  private fun setTimeout(request: HttpRequest, properties: V8Object) {
    // A missing timeout assigns null rather than leaving the current value in place.
    request.timeout = properties.getLongOrNull("timeout")
  }

  private fun setResponseType(request: HttpRequest, properties: V8Object) {
    val responseType = properties.getStringOrNull("responseType")
    if (responseType != null) {
      // Any value other than "arraybuffer" selects STRING, while a missing value leaves the
      // response type unchanged.
      request.responseType = if ("arraybuffer" == responseType) ResponseType.ARRAY_BUFFER else ResponseType.STRING
    }
  }

  private fun cancelRequest(httpRequest: HttpRequest) {
    httpRequest.cancel()
    // The state change is sent only after cancel has returned.
    httpRequest.notifyStateChange("aborted")
  }

  override fun destroy(httpRequest: HttpRequest) {
    httpRequest.cancel()
  }

}
