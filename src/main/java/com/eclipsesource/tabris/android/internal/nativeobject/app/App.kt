/*
 * Exposes app-level data and services to the JavaScript side through one object that also listens
 * for activity-state changes, key dispatch and key-down. Lifecycle changes and key presses go as
 * events to the remote object that the scope returns for this instance, and its boolean answer
 * decides whether a key event is consumed. Timers keep their runnables in a SparseArray keyed by
 * id: a repeating timer reposts itself only while its id is still present, and cancelTimer stops
 * it by removing the entry and the posted callback. Screen capture picks a window and a view from
 * the target and copies their pixels with PixelCopy. The nested Listener then compresses the
 * bitmap to PNG off the handler thread and returns the bytes on the scope handler.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.app

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat.PNG
import android.graphics.Bitmap.Config.ARGB_8888
import android.graphics.Bitmap.createBitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.util.SparseArray
import android.view.KeyEvent
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ActivityState
import com.eclipsesource.tabris.android.ActivityState.DESTROY
import com.eclipsesource.tabris.android.ActivityState.PAUSE
import com.eclipsesource.tabris.android.ActivityState.RESUME
import com.eclipsesource.tabris.android.ActivityState.START
import com.eclipsesource.tabris.android.ActivityState.STOP
import com.eclipsesource.tabris.android.Events.ActivityStateListener
import com.eclipsesource.tabris.android.Events.DispatchKeyEventListener
import com.eclipsesource.tabris.android.Events.KeyDownListener
import com.eclipsesource.tabris.android.Events.KeyDownListener.Priority
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.SubsequentAction.Launch
import com.eclipsesource.tabris.android.internal.ktx.boundsInWindow
import com.eclipsesource.tabris.android.internal.ktx.call
import com.eclipsesource.tabris.android.internal.ktx.callAndClose
import com.eclipsesource.tabris.android.internal.ktx.callAsyncAndClose
import com.eclipsesource.tabris.android.internal.ktx.toV8ArrayBuffer
import com.eclipsesource.tabris.android.internal.nativeobject.alertdialog.TabrisAlertDialog
import com.eclipsesource.tabris.android.internal.nativeobject.datedialog.DateDialog
import com.eclipsesource.tabris.android.internal.nativeobject.video.VideoHolder
import com.eclipsesource.v8.V8Function

import java.io.ByteArrayOutputStream

import okio.ByteString

import kotlin.concurrent.thread

@SuppressLint("PackageManagerGetSignatures")
internal class App(
  private val scope: Scope,
  private val timers: SparseArray<Runnable> = SparseArray()
) : ActivityStateListener, DispatchKeyEventListener, KeyDownListener {

  override val keyDownPriority = Priority.VERY_HIGH

  var trustedCertificates: List<ByteArray>? = null
  var pinnedCertificates: List<PinnedCertificate>? = null

  /**
   * Setting false keeps the screen on through tabrisView.keepScreenOn, and setting true lets it
   * turn off again. Outside an ActivityScope only the field changes.
   */
  var idleTimeoutEnabled: Boolean = true
    set(value) {
      field = value
      (scope as? ActivityScope)?.tabrisView?.keepScreenOn = !value
    }

  /**
   * Looked up again from the package manager on every access, so version, versionId and identifier
   * each do a fresh query.
   */
  private val packageInfo: PackageInfo
    get() = scope.context.packageManager.getPackageInfo(scope.context.packageName, 0)

  val version: String
    get() = packageInfo.versionName

  val versionId: String
    get() = packageInfo.versionCode.toString()

  val identifier: String
    get() = packageInfo.packageName

  /**
   * Computed once, on first access. Each signing certificate's bytes are SHA-1 hashed and
   * hex-encoded, which gives one 40-character lowercase string per signature.
   */
  val signatures: List<String> by lazy {
    val packageInfo = scope.context.packageManager.getPackageInfo(scope.context.packageName,
      PackageManager.GET_SIGNATURES)
    packageInfo.signatures.map { ByteString.of(*it.toByteArray()).sha1().hex() }
  }

  val tabrisJsVersion: String
    get() = "3.7.1"

  val resourceBaseUri: String
    get() = scope.baseUri.toString()

  var encodeColor: V8Function? = null

  var encodeFont: V8Function? = null

  data class PinnedCertificate(val host: String, val hash: String)

  /**
   * A repeating timer calls its callback without closing it and reposts itself only if its id is
   * still in timers, so cancelling from inside the callback stops later runs. A one-shot timer
   * removes its entry before the call, then closes the callback after that single call.
   */
  fun startTimer(id: Int, delay: Long, repeat: Boolean, callback: V8Function) {
    val runnable = object : Runnable {
      override fun run() {
        if (repeat) {
          callback.call(scope)
          if (timers.indexOfKey(id) >= 0) {
            scheduleTimer(this, delay)
          }
        } else {
          timers.remove(id)
          callback.callAndClose(scope)
        }
      }
    }
    timers.put(id, runnable)
    scheduleTimer(runnable, delay)
  }

  /**
   * Nothing is posted once the bridge has shut down, but the timers entry stays in place.
   */
  private fun scheduleTimer(runnable: Runnable, delay: Long) {
    if (!scope.bridge.shutdown) {
      scope.handler.postDelayed(runnable, delay)
    }
  }

  /**
   * Unknown ids are ignored. Removing the entry also stops a repeating runnable that is running
   * right now from reposting itself, because it checks timers after its callback returns.
   */
  fun cancelTimer(id: Int) {
    timers[id]?.let {
      timers.remove(id)
      scope.handler.removeCallbacks(it)
    }
  }

  override fun activityStateChanged(activityState: ActivityState, intent: Intent?) {
    // Maps lifecycle states to event names; for example, STOP sends "background". Any other state
    // yields null, and no event is sent.
    val event = when(activityState) {
      START -> "foreground"
      RESUME -> "resume"
      PAUSE -> "pause"
      STOP -> "background"
      DESTROY -> "terminate"
      else -> null
    }
    if (event != null) {
      scope.remoteObject(this)?.notify(event)
    }
  }

  /**
   * The event counts as consumed only when the remote side returns exactly true; null (no remote
   * object) or any other value lets dispatch go on. Keys with no printable character have a
   * unicodeChar of 0, so "character" is a one-char string holding U+0000.
   */
  override fun onDispatchKeyEvent(keyEvent: KeyEvent): Boolean {
    val result = scope.remoteObject(this)?.notify("keyPress", mapOf(
      "keyCode" to keyEvent.keyCode,
      "character" to keyEvent.unicodeChar.toChar().toString(),
      "shiftKey" to keyEvent.isShiftPressed,
      "ctrlKey" to keyEvent.isCtrlPressed,
      "altKey" to keyEvent.isAltPressed,
      "functionKey" to keyEvent.isFunctionPressed,
      "action" to if (keyEvent.action == KeyEvent.ACTION_UP) "up" else "down",
      "time" to keyEvent.eventTime,
      "deviceId" to keyEvent.deviceId
    ))
    return result == true
  }

  override fun onKeyDown(keyEvent: KeyEvent): Boolean {
    return preventBackNavigation(keyEvent)
  }

  /**
   * Only the back key is reported. The method returns true only when the "backNavigation"
   * notification answers true; every other key returns false.
   */
  fun preventBackNavigation(keyEvent: KeyEvent): Boolean {
    return if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
      scope.remoteObject(this)?.notify("backNavigation") == true
    } else {
      false
    }
  }

  fun registerTypeface(id: String, typeface: Typeface) {
    scope.typefaceRegistry.register(id, typeface)
  }

  /**
   * A non-null restartUri is wrapped in a Launch action for scope.close, and null closes with no
   * follow-up action.
   */
  fun close(restartUri: String? = null) {
    scope.close(restartUri?.let { Launch(restartUri) })
  }

  /**
   * The ACTION_VIEW intent is started only if at least one activity resolves it; otherwise the
   * error callback gets "No receiver found". Neither callback is closed here.
   */
  fun launchExternalApp(url: String, successCallback: V8Function, errorCallback: V8Function) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    val list = scope.context.packageManager.queryIntentActivities(intent, 0)
    if (list.size > 0) {
      scope.context.startActivity(intent)
      successCallback.call(scope)
    } else {
      errorCallback.call(scope, "No receiver found")
    }
  }

  /**
   * Outside an ActivityScope the window token is null.
   */
  fun hideSoftInput() {
    val imm =
      ContextCompat.getSystemService(scope.context, InputMethodManager::class.java)
    imm?.let {
      val token = (scope as? ActivityScope)?.activity?.window?.decorView?.windowToken
      it.hideSoftInputFromWindow(token, 0)
    }
  }

  @TargetApi(Build.VERSION_CODES.O)
  fun capture(target: Any?, onSuccess: V8Function, onError: V8Function) {
    // The API-level check and any exception from getWindow or createBitmap (for example, a view
    // with zero width) land in the catch block, which reports the message to onError.
    try {
      if (SDK_INT < O) {
        throw IllegalArgumentException("App.capture() requires Android API Level 26 (Android 8.0)")
      }
      getWindow(target)?.let {
        // Prefers the VideoHolder's video, then the target itself if it is a View, then the
        // window's decor view.
        val view =
          (target as? VideoHolder)?.video ?: target as? View ?: it.decorView
        val bitmap = createBitmap(view.width, view.height, ARGB_8888)
        val listener = Listener(scope, target, bitmap, onSuccess, onError)
        // A SurfaceView draws into its own surface, so it is copied directly. Other views are
        // copied from the window, cropped to the view's bounds in that window.
        when (view) {
          is SurfaceView -> {
            PixelCopy.request(view, null, bitmap, listener, scope.handler)
          }
          else -> {
            PixelCopy.request(it, view.boundsInWindow, bitmap, listener, scope.handler)
          }
        }
      }
    } catch (ex: Exception) {
      onError.callAndClose(scope, ex.message)
    }
  }

  /**
   * Wrapper types are matched before plain Dialog and DialogFragment. A View yields a window only
   * when its context is an Activity. Any other target throws, and capture turns that into an
   * onError call.
   */
  private fun getWindow(target: Any?): Window? {
    return when {
      target is TabrisAlertDialog -> target.alertDialog.window
      target is DateDialog -> target.datePicker?.dialog?.window
      target is Dialog -> target.window
      target is DialogFragment -> target.dialog?.window
      target is View -> (target.context as? Activity)?.window
      else -> throw RuntimeException("Can not capture $target. No Window available.")
    }
  }

  /**
   * In an ActivityScope the smart-cast scope is passed to the share overload that takes it; any
   * other scope gets an error message.
   */
  fun share(data: ShareData, onSuccess: V8Function, onError: V8Function) {
    if (scope is ActivityScope) {
      share(scope, data, onSuccess, onError)
    } else {
      onError.callAndClose(scope, "Sharing is only support from the ui context")
    }
  }

  /**
   * Receives the PixelCopy result on scope.handler and turns it into exactly one success or error
   * callback.
   */
  @TargetApi(Build.VERSION_CODES.O)
  internal class Listener(
    val scope: Scope,
    val target: Any?,
    val bitmap: Bitmap,
    val onSuccess: V8Function,
    val onError: V8Function
  ) : PixelCopy.OnPixelCopyFinishedListener {

    override fun onPixelCopyFinished(copyResult: Int) {
      if (copyResult == PixelCopy.SUCCESS) {
        // Compression runs on a new thread. PNG is lossless, so the quality value of 100 is
        // ignored.
        thread {
          val out = ByteArrayOutputStream()
          val compressed = bitmap.compress(PNG, 100, out)
          if (compressed) {
            // The bytes are posted back to the handler before calling into JavaScript, and the
            // call is skipped if the bridge has shut down by then.
            scope.handler.postDelayed({
              try {
                if (!scope.bridge.shutdown) {
                  val byteArray = out.toByteArray()
                  onSuccess.callAndClose(scope, byteArray.toV8ArrayBuffer(scope))
                }
              } catch (throwable: Throwable) {
                // Failures here are logged, because no callback remains to report them to.
                scope.log.error(throwable)
              }
            }, 0)
          } else {
            // This runs on the background thread, so it goes through callAsyncAndClose, not
            // callAndClose.
            onError.callAsyncAndClose(scope, "Could not compress bitmap captured from target $target.")
          }
        }
      } else {
        onError.callAndClose(scope, "Could not capture $target. ${getResultMessage(copyResult)}")
      }
    }

    /**
     * Turns PixelCopy error codes into text appended to the failure message, and any unlisted code
     * gets the generic reason.
     */
    private fun getResultMessage(copyResult: Int): String = when (copyResult) {
      PixelCopy.ERROR_SOURCE_NO_DATA -> "The source has nothing to copy from. When the source is a Video widget this means that no buffers have been queued yet. Wait for the source to produce a frame and try again."
      PixelCopy.ERROR_DESTINATION_INVALID -> "The destination isn't a valid copy target. The bitmap might be to large to copy or the destination has been destroyed."
      PixelCopy.ERROR_SOURCE_INVALID -> "The target is an invalid source. This can happen if the source is hardware-protected or destroyed."
      PixelCopy.ERROR_TIMEOUT -> "A timeout occurred while trying to acquire a buffer from the source to copy from."
      else -> "The reason for the failure is unknown."
    }

  }

}
