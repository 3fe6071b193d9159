/*
 * Bundles the services one app run needs: the JavaScript bridge, object and listener registries,
 * preferences, URI resolution, logging and the set of native object handlers. The bridge, image
 * loader and HTTP client are created lazily unless they are supplied. Boot registers the handlers
 * before running boot scripts and starting the bridge. Lookups of remote objects and coroutine
 * scopes are forwarded to the object registry, and shutdown destroys every registered native
 * object before shutting the bridge down. Close listeners added with onClose are all invoked when
 * close is called.
 */
package com.eclipsesource.tabris.android

import android.content.Context
import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import android.net.Uri
import android.os.Handler

import androidx.annotation.CallSuper

import com.eclipsesource.tabris.android.boot.BootScript
import com.eclipsesource.tabris.android.internal.Preferences
import com.eclipsesource.tabris.android.internal.javascript.Console
import com.eclipsesource.tabris.android.internal.javascript.V8Bridge
import com.eclipsesource.tabris.android.internal.ktx.hasFlag
import com.eclipsesource.tabris.android.internal.nativeobject.ObjectHandlerRegistry
import com.eclipsesource.tabris.android.internal.nativeobject.animation.AnimationHandler
import com.eclipsesource.tabris.android.internal.nativeobject.app.AppHandler
import com.eclipsesource.tabris.android.internal.nativeobject.clientstore.ClientStoreHandler
import com.eclipsesource.tabris.android.internal.nativeobject.crypto.CryptoHandler
import com.eclipsesource.tabris.android.internal.nativeobject.device.DeviceHandler
import com.eclipsesource.tabris.android.internal.nativeobject.filesystem.FileSystemHandler
import com.eclipsesource.tabris.android.internal.nativeobject.gc.GcHandler
import com.eclipsesource.tabris.android.internal.nativeobject.httprequest.HttpRequestHandler
import com.eclipsesource.tabris.android.internal.nativeobject.httprequestcookiestore.HttpRequestCookieStoreHandler
import com.eclipsesource.tabris.android.internal.nativeobject.imagebitmap.ImageBitmapHandler
import com.eclipsesource.tabris.android.internal.nativeobject.pbkdf2.Pbkdf2Handler
import com.eclipsesource.tabris.android.internal.nativeobject.printer.PrinterHandler
import com.eclipsesource.tabris.android.internal.nativeobject.securestore.SecureStoreHandler
import com.eclipsesource.tabris.android.internal.nativeobject.sizemeasurement.SizeMeasurementHandler
import com.eclipsesource.tabris.android.internal.nativeobject.textdecoder.TextDecoderHandler
import com.eclipsesource.tabris.android.internal.nativeobject.textencoder.TextEncoderHandler
import com.eclipsesource.tabris.android.internal.nativeobject.websocket.WebSocketHandler
import com.eclipsesource.tabris.android.internal.nativeobject.webviewcookiestore.WebViewCookieStoreHandler
import com.eclipsesource.tabris.android.internal.nativeobject.worker.WorkerHandler


open class Scope(
  val context: Context,
  val baseUri: Uri,
  val console: Console = Console(),
  val strictSsl: Boolean = false,
  val devMode: Boolean = false,
  val handler: Handler = Handler(),
  private val imageLoaderService: ImageLoader? = null,
  private val v8Bridge: V8Bridge? = null,

  ) {

  /**
   * An injected bridge takes precedence; otherwise one is built around this scope.
   */
  val bridge: V8Bridge by lazy {
    this.v8Bridge ?: V8Bridge(this)
  }
  val imageLoader: ImageLoader by lazy {
    this.imageLoaderService ?: ImageLoader(this)
  }
  val httpClient: HttpClient by lazy {
    HttpClient(this)
  }

  /**
   * Reading bridge here resolves the lazy bridge during construction, before the properties
   * declared below are assigned.
   */
  val objectRegistry = ObjectRegistry(bridge)
  val listenerRegistry = ListenerRegistry()
  val typefaceRegistry = TypefaceRegistry()
  val preferences = Preferences(context)
  val uriBuilder = UriBuilder(context.assets, baseUri)
  /**
   * Logging is on in dev mode or when the app is built debuggable.
   */
  val log = Log(devMode || context.applicationInfo.flags.hasFlag(FLAG_DEBUGGABLE))
  internal val objectHandlerRegistry = ObjectHandlerRegistry()

  private val closeListeners = mutableListOf<(SubsequentAction?) -> Unit>()

  @CallSuper
  open fun boot(bootScripts: List<BootScript>) {
    // Handlers are in place before any boot script runs or the bridge starts.
    registerObjectHandler()
    try {
      // Scripts run in list order. An exception from one skips the remaining scripts and
      // startTabris, and is printed as an error with its message, or with the exception's class
      // name when the message is null.
      bootScripts.forEach {
        bridge.v8.executeScript(it.content, it.fileUri)
      }
      bridge.startTabris()
    } catch (e: Exception) {
      console.print(Console.LogLevel.ERROR, e.message ?: e::class.qualifiedName)
    }
  }

  @CallSuper
  open fun registerObjectHandler() {
    objectHandlerRegistry.register(
      AnimationHandler(this),
      AppHandler(this),
      ClientStoreHandler(this),
      CryptoHandler(this),
      DeviceHandler(this),
      FileSystemHandler(this),
      GcHandler(this),
      HttpRequestHandler(this),
      HttpRequestCookieStoreHandler(this),
      ImageBitmapHandler(this),
      Pbkdf2Handler(this),
      PrinterHandler(this),
      SecureStoreHandler(this),
      SizeMeasurementHandler(this),
      TextEncoderHandler(this),
      TextDecoderHandler(this),
      WebViewCookieStoreHandler,
      WebSocketHandler(this),
      WorkerHandler(this)
    )
    // Handlers declared in the manifest are registered after the built-in ones.
    objectHandlerRegistry.register(ObjectHandler.Factory.fromManifest(this))
  }

  open fun shutdown() {
    // Each registered native object is destroyed through the bridge before the bridge itself shuts
    // down. The weakly consistent key iteration of ConcurrentHashMap does not fail if entries are
    // removed meanwhile.
    objectRegistry.registryByNativeObject.keys.forEach { bridge.destroy(it) }
    bridge.shutdown()
  }

  /**
   * A null argument yields null, as does an unknown object or id.
   */
  fun remoteObject(nativeObject: Any?) = objectRegistry.findRemoteObject(nativeObject)
  fun remoteObject(id: String?) = objectRegistry.findRemoteObject(id)

  fun coroutineScope(nativeObject: Any?) = objectRegistry.findCoroutineScope(nativeObject)
  fun coroutineScope(id: String?) = objectRegistry.findCoroutineScope(id)

  /**
   * Passes the subsequent action to every registered close listener.
   */
  fun close(subsequentAction: SubsequentAction? = null) {
    closeListeners.forEach { it(subsequentAction) }
  }

  /**
   * Listeners are appended, so one added twice runs twice, and close calls them in the order they
   * were added.
   */
  fun onClose(action: (SubsequentAction?) -> Unit) {
    this.closeListeners.add(action)
  }

}
