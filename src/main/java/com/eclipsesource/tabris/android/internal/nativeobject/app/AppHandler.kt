/*
 * Connects the script-side "tabris.App" object to a native App for one scope. The property list
 * maps script property names to getter or setter lambdas on the App, and `call` dispatches method
 * names to App operations, reading their arguments from the passed object. The two certificate
 * setters reset the scope's HTTP client after each change. Calls that report back through
 * callbacks take them from the argument object, and capture and share pair onSuccess and onError
 * inside `bridge.entangle` before passing them on.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.app

import android.content.pm.ApplicationInfo
import android.graphics.Typeface

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.BooleanProperty
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.V8FunctionProperty
import com.eclipsesource.tabris.android.getSafe
import com.eclipsesource.tabris.android.internal.javascript.resource.ResourceLoader
import com.eclipsesource.tabris.android.internal.javascript.resource.TypefaceResourceTypeAdapter
import com.eclipsesource.tabris.android.internal.ktx.asSequence
import com.eclipsesource.tabris.android.internal.ktx.getArrayBuffer
import com.eclipsesource.tabris.android.internal.ktx.getArrayOrNull
import com.eclipsesource.tabris.android.internal.ktx.getFunction
import com.eclipsesource.tabris.android.internal.ktx.getIntegerOrNull
import com.eclipsesource.tabris.android.internal.ktx.getLong
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.ktx.getUnmanagedFunction
import com.eclipsesource.tabris.android.internal.ktx.getUnmanagedOrNull
import com.eclipsesource.tabris.android.internal.ktx.toByteArray
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

/**
 * Unless one is supplied, the loader turns resources into Typeface objects using the scope's
 * context; `registerTypeface` is its only user here.
 */
internal class AppHandler(
  private val scope: Scope,
  private val resourceLoader: ResourceLoader<Typeface> = ResourceLoader(scope, TypefaceResourceTypeAdapter<Typeface>(scope.context))
) : ObjectHandler<App> {

  override val type = "tabris.App"

  /**
   * debugBuild is read from the application flags rather than from the App: it is true whenever
   * the FLAG_DEBUGGABLE bit is set. A null pinnedCertificates or trustedCertificates array stores
   * null. Each pinned entry must be an object with host and hash, and each trusted entry must be
   * an ArrayBuffer, or the cast fails. A null idleTimeoutEnabled falls back to true.
   */
  override val properties: List<Property<App, out Any?>> = listOf(
    AnyProperty("tabrisJsVersion", getter = { it.tabrisJsVersion }),
    AnyProperty("version", getter = { it.version }),
    AnyProperty("versionId", getter = { it.versionId }),
    AnyProperty("appId", getter = { it.identifier }),
    AnyProperty("debugBuild", getter = { (scope.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 }),
    AnyProperty("resourceBaseUrl", getter = { it.resourceBaseUri }),
    AnyProperty("signatures", getter = { it.signatures }),
    V8ArrayProperty("pinnedCertificates", setter = { instance, value ->
      instance.pinnedCertificates = value?.asSequence<V8Object>()
        ?.map { certificate -> App.PinnedCertificate(certificate.getString("host"), certificate.getString("hash")) }
        ?.toList()
      scope.httpClient.reset()
    }),
    V8ArrayProperty("trustedCertificates", setter = { instance, certificates ->
      instance.trustedCertificates = certificates
        ?.let { array -> Array(array.length()) { index -> array.get(index) as V8ArrayBuffer } }
        ?.asList()
        ?.map { it.toByteArray() }
      scope.httpClient.reset()
    }),
    // The app keeps these functions, so the bridge call that set them must not release them.
    V8FunctionProperty("encodeColor", setter = { instance, value -> instance.encodeColor = value?.also(scope.bridge.referenceTracker::remove) }),
    V8FunctionProperty("encodeFont", setter = { instance, value -> instance.encodeFont = value?.also(scope.bridge.referenceTracker::remove) }),
    BooleanProperty("idleTimeoutEnabled", setter = { instance, value -> instance.idleTimeoutEnabled = value ?: true }),
    DefaultThemeColorsProperty(scope)
  )

  /**
   * The id and the initial properties are not read here; the App gets only the scope.
   */
  override fun create(id: String, properties: V8Object): App {
    val app = App(scope)
    (scope as? ActivityScope)?.events?.let { events ->
      events.addActivityStateListener(app)
      events.addKeyDownListener(app)
      events.addDispatchKeyEventListener(app)
    }
    return app
  }

  /**
   * Unknown method names return null. cancelTimer without an integer id does nothing, and reload
   * without a url closes toward the scope's base URI.
   */
  override fun call(app: App, method: String, properties: V8Object): Any? =
    when (method) {
      "registerFont" -> registerTypeface(app, properties)
      "startTimer" -> startTimer(app, properties)
      "cancelTimer" -> properties.getIntegerOrNull("id")?.let { app.cancelTimer(it) }
      "launch" -> launchApp(app, properties)
      "reload" -> app.close(properties.getStringOrNull("url") ?: scope.baseUri.toString())
      "close" -> app.close()
      "share" -> share(app, properties)
      "capture" -> {
        // Both callbacks are required: a missing one is null, and casting null to V8Function
        // fails.
        val (onSuccess, onError) = scope.bridge.entangle { arrayOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
        // The target is looked up by id in the object registry, so an unknown id passes a null
        // native object.
        app.capture(
          scope.objectRegistry.registryById.getSafe(properties.getString("target"))?.nativeObject,
          onSuccess,
          onError
        )
      }
      "hideKeyboard" -> app.hideSoftInput()
      else -> null
    }


  /**
   * The id given here is the key a later cancelTimer call uses to stop this timer.
   */
  private fun startTimer(instance: App, properties: V8Object) {
    instance.startTimer(
        properties.getInteger("id"),
        properties.getLong("delay"),
        properties.getBoolean("repeat"),
        properties.getUnmanagedFunction(scope, "callback")
    )
  }

  /**
   * The alias becomes the font family name under which the typeface loaded from the file is
   * registered.
   */
  private fun registerTypeface(instance: App, parameters: V8Object) {
    val fontFamily = parameters.getString("alias")
    val typeface = resourceLoader.load(parameters.getString("file"))
    instance.registerTypeface(fontFamily, typeface)
  }

  /**
   * Unlike capture and share, the callbacks here are read with `getFunction` and not paired
   * through the bridge.
   */
  private fun launchApp(instance: App, parameters: V8Object) {
    val url = parameters.getString("url")
    instance.launchExternalApp(
      url,
      parameters.getFunction("onSuccess"),
      parameters.getFunction("onError")
    )
  }

  private fun share(instance: App, parameters: V8Object) {
    val data = parameters.getObject("data")
    // Title, text, url and files are all optional. Each file needs a name and a data buffer, while
    // its type may be absent.
    val shareData = ShareData(
      title = data.getStringOrNull("title"),
      text = data.getStringOrNull("text"),
      url = data.getStringOrNull("url"),
      files = data.getArrayOrNull("files")
        ?.let { files -> Array(files.length()) { index -> files.get(index) as V8Object } }
        ?.asList()
        ?.map { file ->
          ShareFile(
            file.getString("name"),
            file.getStringOrNull("type"),
            file.getArrayBuffer("data")
          )
        }
    )
    // As with capture, both callbacks must be present or the cast fails.
    val (onSuccess, onError) = scope.bridge.entangle { arrayOf("onSuccess", "onError").map { parameters.getUnmanagedOrNull(scope, it) as V8Function } }
    instance.share(shareData, onSuccess, onError)
  }

}
