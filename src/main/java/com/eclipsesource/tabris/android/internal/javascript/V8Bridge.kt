/*
 * Connects a V8 JavaScript runtime to the native side. The constructor creates the runtime with a
 * signature provider and tries to start an inspector. It installs a global console and a Window
 * prototype, then builds nativeBridge, whose methods forward script calls to ProtocolHandler and
 * ResourceLoader. startTabris hands that bridge to the script, after which native code pushes
 * events in through notifyEvent. The listen, get, set, destroy, create, call and load callbacks
 * release tracked V8 handles when they finish, and shutdown tears everything down before releasing
 * the runtime.
 */
package com.eclipsesource.tabris.android.internal.javascript

import android.util.Base64
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.TabrisInspector
import com.eclipsesource.tabris.android.internal.javascript.resource.ResourceLoader
import com.eclipsesource.tabris.android.internal.javascript.resource.StringResourceTypeAdapter
import com.eclipsesource.tabris.android.internal.ktx.v8Array
import com.eclipsesource.tabris.android.internal.ktx.v8Function
import com.eclipsesource.tabris.android.internal.ktx.v8Object
import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.JavaVoidCallback
import com.eclipsesource.v8.SignatureProvider
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value
import com.eclipsesource.v8.utils.V8ObjectUtils

class V8Bridge(
    private val scope: Scope,
    val resourceLoader: ResourceLoader<String> = ResourceLoader(scope, StringResourceTypeAdapter<String>()),
    val v8: V8 = V8.createV8Runtime("global").apply {
      setSignatureProvider(object : SignatureProvider {
        override fun getSignature(resourceIdentifier: String): ByteArray {
          val signatureId = "$resourceIdentifier.sig.base64"
          val encodedSignature = resourceLoader.load(signatureId)
          // Looks up a sibling resource, so identifier app.js reads app.js.sig.base64. A missing
          // resource throws instead of returning an empty signature.
          return encodedSignature?.let { Base64.decode(encodedSignature, Base64.DEFAULT) }
              ?: throw Exception("Required signature file $signatureId not found")
        }
      }
      )
    },
    internal val protocolHandler: ProtocolHandler = ProtocolHandler(scope)
) {
  // Any failure creating or starting the inspector is logged as a warning and leaves this null,
  // which is why shutdown calls stop through a safe call.
  var tabrisInspector: TabrisInspector? = try { val inspector = TabrisInspector.fromV8Runtime(v8);
    inspector.start(); inspector } catch (e: Exception) { Log.w("Inspector", "Could not create v8 inspector", e); null }
  val referenceTracker = ReferenceTracker(v8)
  val entanglementHandlers = mutableListOf<EntanglementHandler>()
  @VisibleForTesting
  val console: V8Object = createConsole()
  @VisibleForTesting
  val nativeBridge: V8Object = createNativeBridge()

  init {
    // Expose a "Window" constructor and use its prototype as the prototype of the global object.
    v8Function(v8, JavaCallback { _, _ -> null }).use {
      v8.add("Window", it)
      // The use blocks close the function and prototype handles once the global prototype is set.
      it.getObject("prototype").use(v8::setPrototype)
    }

    // Raise the stack trace limit on V8 build 2.
    if (V8.getBuildID() == 2L) {
      // The bridge's qualified class name is passed as the script name for this one-line script.
      v8.executeScript("Error.stackTraceLimit = 256", V8Bridge::class.qualifiedName)
    }
  }

  val shutdown: Boolean
    get() = v8.isReleased

  private fun createNativeBridge() = v8Object(v8).apply {
    registerJavaMethod(LoadAndExecuteCallback(this@V8Bridge), "loadAndExecute")
    registerJavaMethod(ExecuteCallback(this@V8Bridge), "execute")
    registerReturnMethod("load") { parameters ->
      val resourceIdentifier = parameters.getString(0)
      resourceLoader.load(resourceIdentifier)
    }
    registerVoidMethod("listen") { parameters ->
      protocolHandler.listen(
          parameters.getString(0),
          parameters.getString(1),
          parameters.getBoolean(2)
      )
    }
    registerReturnMethod("get") { parameters ->
      protocolHandler.get(
          parameters.getString(0),
          parameters.getString(1)
      )
    }
    registerVoidMethod("set") { parameters ->
      protocolHandler.set(parameters.getString(0), parameters.getObject(1))
    }
    registerVoidMethod("destroy") { parameters ->
      protocolHandler.destroy(parameters.getString(0))
    }
    registerVoidMethod("create") { parameters ->
      protocolHandler.create(parameters.getString(0), parameters.getString(1), parameters.getObject(2))
    }
    registerReturnMethod("call") { parameters ->
      protocolHandler.call(parameters.getString(0), parameters.getString(1), parameters.getObject(2))
    }
  }

  private fun createConsole() = v8Object(v8).apply {
    registerJavaMethod(scope.console, "print", "print", arrayOf(String::class.java, String::class.java))
    v8.add("console", this)
  }

  private fun V8Object.registerVoidMethod(name: String, method: (V8Array) -> Unit) {
    // References are closed after the handler runs, so V8 handles created while serving the call
    // do not outlive it.
    registerJavaMethod(JavaVoidCallback { _, array -> method(array); referenceTracker.closeReferences() }, name)
  }

  private fun V8Object.registerReturnMethod(name: String, method: (V8Array) -> Any?) {
    // The handler result is converted to a V8 value, and both the converted and the original value
    // are removed from the tracker. closeReferences then releases everything else without closing
    // the object being returned to the script.
    registerJavaMethod(JavaCallback { _, array ->
      method(array).let { V8ObjectUtils.getV8Result(v8, it).also { result ->
        if (result is V8Value) referenceTracker.remove(result)
        if (it is V8Value) referenceTracker.remove(it)
      } }.also { referenceTracker.closeReferences() }
    }, name)
  }

  fun startTabris() {
    // The script must already have defined a global tabris object with a _start function.
    // nativeBridge is passed as its only argument.
    v8.getObject("tabris").let { tabris -> v8Array(v8).let { array ->
      array.push(nativeBridge)
      tabris.executeVoidFunction("_start", array)
      referenceTracker.closeReferences()
    } }
  }

  fun notifyEvent(id: String, eventType: String, arguments: Any): Any? =
      if (shutdown) null else
      try {
        scope.log.debug("outgoing-protocol", "\"Notify\" $id of \"$eventType\" with arguments $arguments")
        v8.getObject("tabris").use { tabris -> v8Array(v8).use { array ->
          array.push(id)
          array.push(eventType)
          // pushValue converts the Kotlin value into a V8 value, so arguments may be a map, a list
          // or a primitive.
          V8ObjectUtils.pushValue(v8, array, arguments)
          tabris.executeFunction("_notify", array).let {
            // A JavaScript undefined result is mapped to null; every other result is returned
            // unchanged.
            if ((it as? V8Value)?.isUndefined == true) null else it
          }
        } }
      } catch (e: Exception) {
        scope.log.error(e)
        Unit
      }

  fun <T> entangle(block: () -> List<T>): List<T> {
    val handler = EntanglementHandler(this)
    // The handler exists before block runs and has observing switched off once block returns
    // normally. If block throws, the flag is not reset here.
    return block().also { handler.observing = false }
  }

  fun destroy(nativeObject: Any) {
    // Objects not found in the registry are ignored; otherwise destruction goes through the
    // protocol by remote id.
    scope.objectRegistry.findRemoteObject(nativeObject)?.also {
      protocolHandler.destroy(it.id)
    }
  }

  fun shutdown() {
    // Handles and bridge objects are closed before v8.release, which is called with false so
    // leaked handles are not reported. The first exception skips all remaining steps and is only
    // logged.
    try {
      tabrisInspector?.stop()
      referenceTracker.closeReferences()
      nativeBridge.close()
      console.close()
      resourceLoader.shutdown()
      v8.release(false)
    } catch (e: Exception) {
      scope.log.error("Error during shutdown", e)
    }
  }
}
