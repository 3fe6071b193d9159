/*
 * Runs a script given by name and source, and returns a new V8 object that holds its result.
 */
package com.eclipsesource.tabris.android.internal.javascript

import com.eclipsesource.tabris.android.internal.ktx.v8Object
import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value

class ExecuteCallback(private val bridge: V8Bridge) : JavaCallback {

    override fun invoke(receiver: V8Object, arguments: V8Array): Any {
        val script = arguments.getString(0)
        val scriptName = arguments.getString(1)
        val result = v8Object(bridge.v8)
        (this.bridge.v8.executeScript(script, scriptName) as? V8Value)?.use { result.add("executeResult", it) }
        return result
    }

}
