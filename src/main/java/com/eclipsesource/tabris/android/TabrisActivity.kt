/*
 * Turns the intent into an app URL, builds an ActivityScope for it, lays out its views and boots
 * the JS app from a flow of boot resources. Lifecycle, key, touch and result callbacks go to
 * scope.events. When the scope closes, the activity either finishes or stops the scope and starts
 * again with a new URL, which replaces both scope and bootJob.
 */
package com.eclipsesource.tabris.android

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.eclipsesource.tabris.android.boot.BootJsLoader
import com.eclipsesource.tabris.android.boot.Resource
import com.eclipsesource.tabris.android.internal.javascript.Console
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * Runs the JS app at the URL that the intent gives (its data, or the extra [EXTRA_URL]), or else
 * the app in the assets. The extra [EXTRA_DEV_MODE] starts it in dev mode.
 */
open class TabrisActivity : AppCompatActivity() {

  lateinit var scope: ActivityScope
    private set
  private val mainScope = MainScope()
  private var bootJob: Job? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    start(intent.dataString ?: intent.getStringExtra(EXTRA_URL) ?: ASSET_APP_URL)
  }

  private fun start(url: String) {
    val baseUri = Uri.parse(url.trim().removeSuffix("package.json").removeSuffix("/") + "/")
    scope = ActivityScope(this, baseUri, intent.getBooleanExtra(EXTRA_DEV_MODE, false))
    // The local copy keeps the close handler and the boot coroutine bound to this scope, even
    // after a restart reassigns the property.
    val scope = scope
    scope.onClose { action ->
      when (action) {
        is SubsequentAction.Launch -> restart(action.uri)
        // A close without a subsequent action ends the activity.
        null -> finish()
      }
    }
    // The devtools toolbar, if any, takes its own height, and the weighted zero-height tabrisView
    // fills the rest.
    setContentView(LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      scope.devTools?.let { addView(it.toolbar, MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) }
      addView(scope.tabrisView, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
    })
    // The console becomes the end drawer, and the toolbar is shown or hidden as the devtools' UI
    // visibility changes.
    scope.devTools?.let { devTools ->
      scope.tabrisView.addView(devTools.console, DrawerLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, GravityCompat.END))
      devTools.onUiVisibilityChanged { visible -> devTools.toolbar.visibility = if (visible) View.VISIBLE else View.GONE }
    }
    // Kept so that stop can cancel a boot that is still running.
    bootJob = mainScope.launch {
      var booted = false
      // Loading runs on the IO dispatcher while collecting stays on the main thread; catch turns
      // any thrown error into a Failure with code 0, and only Success or Failure marks the boot as
      // handled.
      BootJsLoader(this@TabrisActivity).load(url)
        .flowOn(Dispatchers.IO)
        .catch { emit(Resource.Failure(0, it.message ?: it.toString())) }
        .collect { resource ->
          when (resource) {
            is Resource.Success -> scope.boot(resource.data.bootScripts).also { booted = true }
            is Resource.Failure -> showFailure(scope, url, "${resource.code} ${resource.message}").also { booted = true }
            is Resource.Loading -> scope.log.debug("boot", resource.status)
          }
        }
      // The flow ended with only Loading steps or none at all, which is treated as a URL the
      // loader does not support.
      if (!booted) showFailure(scope, url, getString(R.string.boot_unsupported_url))
    }
  }

  /**
   * The error goes to the JS console and replaces the app content with a plain TextView.
   */
  private fun showFailure(scope: ActivityScope, url: String, reason: String) {
    val message = getString(R.string.boot_failure, url, reason)
    scope.console.print(Console.LogLevel.ERROR, message)
    scope.tabrisView.contentView = TextView(this).apply { text = message }
  }

  /**
   * The old scope is shut down before start assigns the new one.
   */
  private fun restart(url: String) {
    stop()
    start(url)
  }

  private fun stop() {
    // Cancelling first keeps a pending boot from running in a scope that is shutting down, and
    // listeners get DESTROY before shutdown.
    bootJob?.cancel()
    scope.events.activityStateChanged(ActivityState.DESTROY)
    scope.shutdown()
  }

  override fun onStart() {
    super.onStart()
    scope.events.activityStateChanged(ActivityState.START)
  }

  override fun onResume() {
    super.onResume()
    scope.events.activityStateChanged(ActivityState.RESUME)
  }

  /**
   * While the activity goes down, listeners are told before super runs; while it comes up, they
   * are told after.
   */
  override fun onPause() {
    scope.events.activityStateChanged(ActivityState.PAUSE)
    super.onPause()
  }

  override fun onStop() {
    scope.events.activityStateChanged(ActivityState.STOP)
    super.onStop()
  }

  override fun onDestroy() {
    stop()
    mainScope.cancel()
    super.onDestroy()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    scope.events.activityStateChanged(ActivityState.CONFIGURATION)
  }

  /**
   * Listeners get the key first, and the default handling runs only if none of them consumed it.
   */
  override fun dispatchKeyEvent(event: KeyEvent) = scope.events.dispatchKeyEvent(event) || super.dispatchKeyEvent(event)

  override fun onKeyDown(keyCode: Int, event: KeyEvent) = scope.events.keyDown(event) || super.onKeyDown(keyCode, event)

  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    scope.events.touchEvent(event)
    // Touch listeners cannot consume the event, so it always reaches the normal dispatch.
    return super.dispatchTouchEvent(event)
  }

  @Deprecated("Results of activities started for a result reach the scope's events")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    scope.events.activityResult(requestCode, resultCode, data)
  }

  companion object {
    const val EXTRA_URL = "url"
    const val EXTRA_DEV_MODE = "devMode"
    /**
     * Used when the intent has neither data nor an EXTRA_URL extra; start then resolves the app
     * against the assets folder.
     */
    const val ASSET_APP_URL = "file:///android_asset/"
  }
}
