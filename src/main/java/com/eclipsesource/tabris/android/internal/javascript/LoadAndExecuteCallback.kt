/*
 * Loads a resource by URI through the bridge's loader, decides whether it is JavaScript, and runs
 * it as a plain script or as a module. It returns a V8 object with the loadError flag and
 * executeResult.
 */
package com.eclipsesource.tabris.android.internal.javascript

import com.eclipsesource.tabris.android.internal.ktx.v8Object
import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value

class LoadAndExecuteCallback(private val bridge: V8Bridge) : JavaCallback {

    private val loadError = "loadError"
    private val executeResult = "executeResult"

    override fun invoke(receiver: V8Object, arguments: V8Array): Any {
        val uri = arguments.getString(0)
        val name = arguments.getString(1)
        val parentName = arguments.getString(2)
        val fileContent = loadFile(uri)
        val javaScript = isJavaScript(uri, fileContent)
        val result = v8Object(bridge.v8)
        result.add(this.loadError, !javaScript)
        // An empty name runs plain script under the URI, while a null or non-empty name runs a
        // module. A JavaScript result that is not a V8Value becomes undefined, and non-JavaScript
        // content gets no executeResult.
        if (javaScript) ((if (name != null && name.isEmpty()) this.bridge.v8.executeScript(fileContent, uri) else this.bridge.v8.executeModule(fileContent, name, parentName, uri)) as? V8Value)?.use { result.add(this.executeResult, it) } ?: result.addUndefined(this.executeResult)
        return result
    }

    /**
     * Any loader exception becomes null, so the content is then treated as not JavaScript.
     */
    private fun loadFile(url: String): String? = try { this.bridge.resourceLoader.load(url) } catch (e: Exception) { null }

    /**
     * A null fileContent is never JavaScript. A .js or .json URI is JavaScript whatever its case;
     * other content is JavaScript unless it starts with "<", so "page.html" holding "<html>" gives
     * loadError true.
     */
    private fun isJavaScript(uri: String, fileContent: String?): Boolean = fileContent?.run { uri.endsWith(".js", true) || uri.endsWith(".json", true) || !startsWith("<") } ?: false

}
