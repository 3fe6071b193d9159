package com.eclipsesource.tabris.android.internal.nativeobject.worker

import android.os.Handler
import android.os.HandlerThread
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.javascript.Console
import com.eclipsesource.v8.JavaVoidCallback
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.utils.V8ObjectUtils

/**
 * A script run in a JS runtime of its own, with a scope of its own, on a thread of its own. The
 * worker's global postMessage(data) reaches the app as a "message" event with {data}; the app's
 * messages reach the worker's global onmessage({data}). Messages travel as JSON. A failing script
 * reaches the app as an "error" event with {message}.
 */
class Worker(private val scope: Scope, scriptPath: String) {

  private val thread = HandlerThread("tabris-worker").apply { start() }
  private val handler = Handler(thread.looper)
  private lateinit var workerScope: Scope

  init {
    handler.post {
      val console = Console().apply { onLog { level, text -> scope.handler.post { scope.console.print(level, text) } } }
      workerScope = Scope(scope.context, scope.baseUri, console, handler = handler)
      runInWorker {
        workerScope.registerObjectHandler()
        val v8 = workerScope.bridge.v8
        v8.registerJavaMethod(JavaVoidCallback { _, parameters ->
          val message = stringify(v8, parameters.get(0))
          scope.handler.post { scope.remoteObject(this)?.notify("message", "data", parse(scope.bridge.v8, message)) }
        }, "postMessage")
        val script = requireNotNull(workerScope.bridge.resourceLoader.load(scriptPath)) { "Could not load $scriptPath" }
        v8.executeScript(script, scriptPath)
      }
    }
  }

  /**
   * Hands a message, as the app's JSON, to the worker's onmessage.
   */
  fun postMessage(message: String) = handler.post {
    runInWorker {
      val v8 = workerScope.bridge.v8
      if (v8.get("onmessage") is V8Object) {
        v8.executeJSFunction("onmessage", V8ObjectUtils.getV8Result(v8, mapOf("data" to parse(v8, message))))
      }
    }
  }

  fun terminate() {
    handler.post {
      workerScope.shutdown()
      thread.quitSafely()
    }
  }

  private fun runInWorker(action: () -> Unit) = try {
    action()
  } catch (e: Exception) {
    scope.handler.post { scope.remoteObject(this)?.notify("error", "message", e.message ?: e.toString()) }
  }

  companion object {

    fun stringify(v8: V8, value: Any?) = v8.getObject("JSON").use { it.executeJSFunction("stringify", value) } as? String ?: "null"

    fun parse(v8: V8, json: String): Any? = v8.getObject("JSON").use { it.executeJSFunction("parse", json) }
  }
}
