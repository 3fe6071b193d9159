/*
 * Downloads boot scripts over HTTP, trying the request's files in order until one answers
 * successfully, and reports progress as a flow of Resource values. load stores the base URI and a
 * file iterator in fields that loadNextUri and loadUrl then read and advance. Each attempt emits
 * Loading, and the flow ends with Success or, once every file has failed, Failure.
 */
package com.eclipsesource.tabris.android.boot

import android.content.Context
import android.os.Build
import android.security.NetworkSecurityPolicy
import com.eclipsesource.tabris.android.HttpClient
import java.io.IOException
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.Request

class HttpBootJsSource(private val context: Context) : BootJsSource<Resource<BootJsResponse>>() {

  /**
   * Requests stop trying to connect after three seconds; the synchronous execute below blocks the
   * collecting coroutine until then.
   */
  private val httpClient = OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build()
  private var uriIterator: Iterator<String> = Collections.emptyIterator()
  private var baseUri: String? = null

  override fun load(request: BootJsRequest): Flow<Resource<BootJsResponse>> = flow {
    baseUri = request.baseUri
    uriIterator = request.files.iterator()
    loadNextUri(this)
  }

  /**
   * Returns false without emitting when no file is left, which lets loadUrl decide whether to
   * report a failure.
   */
  suspend fun loadNextUri(flow: FlowCollector<Resource<BootJsResponse>>): Boolean {
    if (!uriIterator.hasNext()) return false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // On API 23 and above, checked before each plain http attempt; throws rather than emitting
      // Failure.
      if (!baseUri!!.startsWith("https:") && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted) throw IllegalStateException(noCleartextHttpAllowed)
    }
    val uri = uriIterator.next()
    loadUrl(flow, uri)
    return true
  }

  @Throws(IOException::class)
  suspend fun loadUrl(flow: FlowCollector<Resource<BootJsResponse>>, uri: String) {
    flow.emit(Resource.Loading("Loading $uri"))
    val call = httpClient.newCall(
      Request.Builder().url(uri)
        .header("User-Agent", HttpClient.getUserAgent(context)).build()
    )
    // Example: files [a, b] where a answers 404 and b answers 200 emit Loading a, Loading b,
    // Success; if b answered 500, a single Failure(500) ends the flow instead.
    call.execute().use { response ->
      if (!response.isSuccessful) {
        // Falls back to the next URI; reports the failure only when none is left
        if (!loadNextUri(flow)) {
          flow.emit(Resource.Failure(response.code, response.message))
        }
      } else {
        // A successful response without a body emits nothing further.
        response.body?.let { body ->
          val bootScripts = listOf(
            BootScript(
              fileUri = call.request().url.toString(),
              content = body.string()
            )
          )
          flow.emit(Resource.Success(BootJsResponse(requireNotNull(baseUri), bootScripts)))
        }
      }
    }
  }

  override fun supports(request: BootJsRequest): Boolean {
    // The prefix also matches https URIs.
    return request.baseUri.startsWith("http")
  }

  private val noCleartextHttpAllowed = "App does not allow CLEARTEXT http traffic. " +
          "Android 6 and above requires a valid a security policy."
}
