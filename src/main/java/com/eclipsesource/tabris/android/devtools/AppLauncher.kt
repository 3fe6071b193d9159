/*
 * Turns an address the user typed into an app location, checks that something answers there, and
 * then either launches it or reports why not. launchApp cleans the text, adds an http scheme when
 * none of the supported ones is present, appends a package.json segment and normalizes the result.
 * It then branches: file locations are looked up in the app's assets or on disk, while other
 * locations are probed with an HTTP HEAD request whose callback posts back to the scope's handler.
 * Success ends in performLaunch and failure in launchFailed, and both call the listener's onEnd
 * after launchApp has called onStart.
 */
package com.eclipsesource.tabris.android.devtools

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.SubsequentAction
import com.eclipsesource.tabris.android.internal.ktx.exists
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response

internal class AppLauncher(private val scope : ActivityScope) {

  var launchListener: LaunchListener? = null

  private val supportedSchemes = listOf("file://", "http://", "https://")

  fun launchApp(uri: String) {
    try {
      launchListener?.onStart()
      val uriFixed = Uri.parse(uri.removeWhiteSpaces().ensureScheme()).ensurePackageJsonSuffix()
      val uriNormalized = URI(uriFixed.toString()).normalize()
      if (uriNormalized.scheme == "file") {
        launchFile(uriNormalized.toString())
      } else {
        launchHttp(uriNormalized.toString())
      }
    } catch (e: Exception) {
      // Any exception thrown while parsing or dispatching is reported to the user instead of being
      // rethrown.
      launchFailed(e.message.toString())
    }

  }

  /**
   * Removes all whitespace, including whitespace inside the text, so "my host/app" becomes
   * "myhost/app".
   */
  private fun String.removeWhiteSpaces() = trim().replace("\\s+".toRegex(), "")

  private fun String.ensureScheme() = if (startsWithAny(supportedSchemes)) this else "http://$this"

  private fun String.startsWithAny(prefixes: List<String>) = prefixes.any { this.startsWith(it) }

  private fun Uri.ensurePackageJsonSuffix() : Uri =
    if (lastPathSegment == "package.json") this else buildUpon().appendPath("package.json").build()

  private fun launchFile(uri : String) {
    val path = URI(uri).path
    // The path is first tried as an asset, after removing the "/android_asset/" prefix, and then
    // as a plain file; the launch fails only when both are missing.
    if (!scope.context.assets.exists(path.removePrefix("/android_asset/")) && !File(path).exists()) {
      launchFailed("No app found at $uri")
    } else {
      performLaunch(uri)
    }
  }

  private fun launchHttp(uri : String) {
    try {
      val url = uri.toHttpUrl()
      // Derives a client from the shared one, with a connect timeout read from a resource and
      // taken as milliseconds.
      val client = scope.httpClient.okHttpClient.newBuilder()
          .connectTimeout(scope.context.resources.getInteger(R.integer.devtools_connection_timeout).toLong(), TimeUnit.MILLISECONDS)
          .build()
      // The HEAD request only tests reachability, and RequestCallback treats any response as
      // success, whatever its status code.
      client.newCall(Request.Builder().head().url(url).build()).enqueue(RequestCallback(url))
    } catch (e : IllegalArgumentException) {
      // toHttpUrl throws IllegalArgumentException for a malformed URL.
      launchFailed(e.message ?: "Url is incorrectly formatted.")
    }
  }

  @VisibleForTesting
  internal fun performLaunch(uri : String) {
    val preferences = Preferences(scope.context)
    val history = preferences.connectionHistory.toMutableList()
    history.add(0, uri.removeSuffix("/package.json").trimEnd('/'))
    preferences.connectionHistory = history.distinct().take(10)
    launchListener?.onEnd()
    // The Launch action carries the full URI, including the package.json segment.
    scope.close(SubsequentAction.Launch(uri))
  }

  @VisibleForTesting
  internal fun launchFailed(message : String) {
    launchListener?.onEnd()
    showSnackbar(scope, message)
  }

  interface LaunchListener {
    fun onStart()
    fun onEnd()
  }

  @VisibleForTesting
  internal inner class RequestCallback(val url : HttpUrl) : Callback {

    override fun onResponse(call: Call, response: Response) {
      // OkHttp calls back on its own thread, so the work is posted to the scope's handler. Nothing
      // happens if the bridge has already shut down, and errors are logged rather than thrown.
      scope.handler.postDelayed({
        try {
          if (!scope.bridge.shutdown) {
            performLaunch(url.toString())
          }
        } catch (e: Throwable) {
          scope.log.error(e)
        }
      }, 0L)
    }

    override fun onFailure(call: Call, e: IOException) {
      scope.handler.postDelayed({
        try {
          if (!scope.bridge.shutdown) {
            launchFailed(e.message ?: "Could not connect to ${call.request().url}")
          }
        } catch (t: Throwable) {
          scope.log.error(t)
        }
      }, 0L)
    }
  }

}
