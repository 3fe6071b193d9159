/*
 * Routes file system method calls arriving as V8 objects to a FileSystem instance bound to the
 * handler's scope. call picks a private method by name; each one reads a "path" string and, where
 * needed, an ArrayBuffer or an options object, then forwards them. Asynchronous operations also
 * fetch onSuccess and onError functions inside scope.bridge.entangle and give them to FileSystem.
 * isFile and isDir return their Boolean directly instead.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.filesystem

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.getArrayBuffer
import com.eclipsesource.tabris.android.internal.ktx.getObjectOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.ktx.getUnmanagedOrNull
import com.eclipsesource.tabris.android.internal.nativeobject.filesystem.FileSystem.Quantity
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

private const val TYPE = "tabris.FileSystem"

class FileSystemHandler(private val scope: Scope) : ObjectHandler<FileSystem> {
  override val type = TYPE

  /**
   * The id and creation properties are ignored; every instance gets only this handler's scope.
   */
  override fun create(id: String, properties: V8Object) = FileSystem(scope)

  override val properties: List<Property<*, *>> = listOf(CacheDirProperty, FilesDirProperty, ExternalCacheDirsProperty, ExternalFileDirsProperty)

  /**
   * Asynchronous branches return Unit once their callbacks are handed over. isFile and isDir
   * return their Boolean, and any unknown method name yields null.
   */
  override fun call(fileSystem: FileSystem, method: String, properties: V8Object) = when (method) {
    "writeFile" -> writeFile(fileSystem, properties)
    "appendToFile" -> appendToFile(fileSystem, properties)
    "readFile" -> readFile(fileSystem, properties)
    "readDir" -> readDir(fileSystem, properties)
    "createDir" -> createDir(fileSystem, properties)
    "removeDir" -> removeDir(fileSystem, properties)
    "removeFile" -> removeFile(fileSystem, properties)
    "isFile" -> isFile(fileSystem, properties)
    "isDir" -> isDir(fileSystem, properties)
    "openFile" -> openFile(fileSystem, properties)
    "remove" -> remove(fileSystem, properties)
    else -> null
  }

  private fun writeFile(fileSystem: FileSystem, properties: V8Object) {
    // The callbacks are read in the order onSuccess, then onError, and destructured by position,
    // so swapping the list entries would swap the callbacks. The same pattern repeats in every
    // asynchronous method below.
    val (onSuccess, onError) = scope.bridge.entangle { listOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
    // The only difference from appendToFile is this false flag. That method passes true to the
    // same FileSystem.writeFile call.
    fileSystem.writeFile(properties.getString("path"), properties.getArrayBuffer("data"), false, onSuccess, onError)
  }

  private fun appendToFile(fileSystem: FileSystem, properties: V8Object) {
    val (onSuccess, onError) = scope.bridge.entangle { listOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
    fileSystem.writeFile(properties.getString("path"), properties.getArrayBuffer("data"), true, onSuccess, onError)
  }

  private fun readFile(fileSystem: FileSystem, properties: V8Object) {
    val (onSuccess, onError) = scope.bridge.entangle { listOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
    fileSystem.readFile(properties.getString("path"), onSuccess, onError)
  }

  private fun readDir(fileSystem: FileSystem, properties: V8Object) {
    val (onSuccess, onError) = scope.bridge.entangle { listOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
    fileSystem.readDir(properties.getString("path"), onSuccess, onError)
  }

  private fun createDir(fileSystem: FileSystem, properties: V8Object) {
    val (onSuccess, onError) = scope.bridge.entangle { listOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
    fileSystem.createDir(properties.getString("path"), onSuccess, onError)
  }

  private fun removeDir(fileSystem: FileSystem, properties: V8Object) {
    val (onSuccess, onError) = scope.bridge.entangle { listOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
    fileSystem.removeDir(properties.getString("path"), onSuccess, onError)
  }

  /**
   * remove, removeDir and removeFile use the same "path" and callback pattern. Which one runs
   * depends only on the method name in call.
   */
  private fun remove(fileSystem: FileSystem, properties: V8Object) {
    val (onSuccess, onError) = scope.bridge.entangle { listOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
    fileSystem.remove(properties.getString("path"), onSuccess, onError)
  }

  private fun removeFile(fileSystem: FileSystem, properties: V8Object) {
    val (onSuccess, onError) = scope.bridge.entangle { listOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
    fileSystem.removeFile(properties.getString("path"), onSuccess, onError)
  }

  /**
   * This check is synchronous, with no callbacks. Its result goes back through call to the caller.
   */
  private fun isFile(fileSystem: FileSystem, properties: V8Object): Boolean {
    return fileSystem.isFile(properties.getString("path"))
  }

  private fun isDir(fileSystem: FileSystem, properties: V8Object): Boolean {
    return fileSystem.isDir(properties.getString("path"))
  }

  /**
   * Unlike the other methods, openFile takes no path; everything besides the callbacks comes from
   * the optional "options" object.
   */
  private fun openFile(fileSystem: FileSystem, properties: V8Object) {
    val options = properties.getObjectOrNull("options")
    val type = options?.getStringOrNull("type") ?: "*/*"
    // When "options" or its "quantity" string is missing, or Quantity.find yields null, the
    // quantity falls back to Quantity.SINGLE.
    val quantity = options?.getStringOrNull("quantity")?.let { Quantity.find(it) } ?: Quantity.SINGLE
    val (onSuccess, onError) = scope.bridge.entangle { listOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
    fileSystem.openFile(type, quantity, onSuccess, onError)
  }

}
