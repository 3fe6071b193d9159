package com.eclipsesource.tabris.android.internal.nativeobject.worker

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.v8.V8Object

/**
 * "tabris.Worker": created with {scriptPath}, it runs that script at once; "postMessage"
 * {message} sends it a message, "terminate" ends it.
 */
class WorkerHandler(private val scope: Scope) : ObjectHandler<Worker> {

  override val type = "tabris.Worker"

  override fun create(id: String, properties: V8Object) = Worker(scope, properties.getString("scriptPath"))

  override fun call(nativeObject: Worker, method: String, properties: V8Object): Any? {
    when (method) {
      "postMessage" -> nativeObject.postMessage(Worker.stringify(scope.bridge.v8, properties.get("message")))
      "terminate" -> nativeObject.terminate()
    }
    return null
  }

  override fun destroy(nativeObject: Worker) = nativeObject.terminate()
}
