/*
 * Kotlin extensions over J2V8 objects, arrays, functions and buffers, used together with a Scope.
 * Keyed getters all route through the private getSafe, which turns a missing key, an undefined
 * value or a V8ResultUndefined into null. The "Unmanaged" variants also remove the fetched value
 * from scope.bridge.referenceTracker. Function calls go through the private call: it skips
 * released functions, logs in devMode, converts the arguments, returns null on any failure and can
 * close the function. The async variants post that same call to scope.handler.
 */
package com.eclipsesource.tabris.android.internal.ktx

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8ResultUndefined
import com.eclipsesource.v8.V8TypedArray
import com.eclipsesource.v8.V8Value
import com.eclipsesource.v8.utils.V8ObjectUtils
import java.io.InputStream
import java.nio.ByteBuffer

fun V8Object.getBooleanOrNull(key: String): Boolean? {
  return getSafe(key, { getBoolean(key) })
}

fun V8Object.getStringOrNull(key: String): String? {
  return getSafe(key, { getString(key) })
}

fun V8Object.getIntegerOrNull(key: String): Int? {
  return getSafe(key, { getInteger(key) })
}

/**
 * JS numbers arrive as doubles, so the value is truncated toward zero, e.g. 2.9 becomes 2.
 */
fun V8Object.getLong(key: String): Long {
  return getDouble(key).toLong()
}

fun V8Object.getLongOrNull(key: String): Long? {
  return getSafe(key, { getDoubleOrNull(key)?.toLong() })
}

fun V8Object.getDoubleOrNull(key: String): Double? {
  return getSafe(key, { getDouble(key) })
}

fun V8Object.getFloatOrNull(key: String): Float? {
  return getSafe(key, { getDoubleOrNull(key)?.toFloat() })
}

/**
 * A missing key, an undefined value or a V8ResultUndefined from getDouble all yield default.
 */
fun V8Object.getFloat(key: String, default: Float = 0f): Float {
  return getSafe(key, { getDouble(key).toFloat() }) ?: default
}

fun V8Object.getObjectOrNull(key: String): V8Object? {
  return getSafe(key, { getObject(key) })
}

fun V8Object.getArrayOrNull(key: String): V8Array? {
  return getSafe(key, { getArray(key) })
}

fun V8Object.getOrNull(key: String): Any? {
  return getSafe(key, { get(key) })
}

/**
 * unmanage removes a V8Value result from the reference tracker; null and primitives pass through
 * unchanged.
 */
fun V8Object.getUnmanagedOrNull(scope: Scope, key: String): Any? {
  return scope.unmanage(getSafe(key, { get(key) }))
}

/**
 * A value that is not a function throws ClassCastException. getSafe catches only
 * V8ResultUndefined, so getFunctionOrNull still throws for such values.
 */
fun V8Object.getFunction(key: String): V8Function {
  return get(key) as V8Function
}

fun V8Object.getFunctionOrNull(key: String): V8Function? {
  return getSafe(key, { getFunction(key) })
}

fun V8Object.getUnmanagedFunction(scope: Scope, key: String): V8Function {
  return scope.unmanage(getFunction(key))
}

fun V8Object.getUnmanagedFunctionOrNull(scope: Scope, key: String): V8Function? {
  return scope.unmanage(getSafe(key, { getFunction(key) }))
}

fun V8Object.getArrayBufferOrNull(key: String): V8ArrayBuffer? {
  return getSafe(key, { getArrayBuffer(key) })
}

fun V8Object.getArrayBuffer(key: String): V8ArrayBuffer {
  return get(key) as V8ArrayBuffer
}

/**
 * Each key is fetched unmanaged and cast to T in key order, and the list is built inside
 * scope.bridge.entangle.
 */
inline fun <reified T : V8Value> V8Object.getEntangled(scope: Scope, vararg keys: String): List<T> {
  return scope.bridge.entangle<T>({
    keys.map { getUnmanagedOrNull(scope, it) as T }
  })
}

/**
 * A null keys array counts as empty, and values are rendered recursively, e.g. {a=1, b="x"}.
 */
fun V8Object.toDebugString(): String {
  return when {
    isUndefined -> "undefined"
    isReleased -> "released"
    else ->
      (keys ?: emptyArray<String>()).joinToString(prefix = "{", postfix = "}") { "$it=${get(it).toDebugString()}" }
  }
}

// Yields null when the key is missing or its value is undefined
private fun <T> V8Object.getSafe(key: String, getter: (String) -> T?): T? {
  return try {
    // The contains check keeps the getter from running for absent keys.
    if (contains(key)) {
      val result = getter.invoke(key)
      // Untyped get returns an undefined V8Value rather than throwing, so it is mapped to null
      // here; typed getters throw V8ResultUndefined instead.
      if (result is V8Value && result.isUndefined) null else result
    } else {
      null
    }
  } catch (e: V8ResultUndefined) {
    null
  }
}

private fun <T> Scope.unmanage(value: T): T = value.also {
  if (it is V8Value) {
    bridge.referenceTracker.remove(it)
  }
}

/**
 * The reified cast is checked per value, so a mismatched value throws ClassCastException partway
 * through the action calls.
 */
inline fun <reified T> V8Object.forEach(action: (String, T) -> Unit) {
  keys.forEach { action(it, get(it) as T) }
}

inline fun <reified T> V8Object.toMap(): Map<String, T> {
  val result = mutableMapOf<String, T>()
  forEach<T> { key, value -> result[key] = value }
  return result
}

/**
 * Packs the tuple as ARGB, e.g. [255, 0, 0] gives 0xFFFF0000, with alpha defaulting to 255. A
 * fourth element supplies alpha; components outside 0..255 fail require.
 */
fun V8Array.toColorInt(): Int {
  require(length() in 3..4) { "Color tuple must have length 3 or 4 but is [$this] with length ${this.length()}" }
  val r = toComponent(getInteger(0), 16)
  val g = toComponent(getInteger(1), 8)
  val b = toComponent(getInteger(2), 0)
  val a = if (this.length() == 4) toComponent(getInteger(3), 24) else 255.shl(24)
  return r.or(g).or(b).or(a)
}

private fun toComponent(value: Int, shift: Int): Int {
  require(value in 0..255) { "Color component value must be in range [0-255]" }
  return value.and(0xff).shl(shift)
}

fun V8Array.getIntegerOrNull(index: Int): Int? {
  // Only values of INTEGER type qualify, so 1.5 or undefined gives null.
  return if (getType(index) == V8Value.INTEGER) {
    getInteger(index)
  } else {
    null
  }
}

fun V8Array.getFloat(index: Int): Float {
  return getDouble(index).toFloat()
}

/**
 * Only V8ResultUndefined maps to default; other errors propagate.
 */
fun V8Array.getFloat(index: Int, default: Float?): Float? {
  return try {
    getFloat(index)
  } catch (e: V8ResultUndefined) {
    default
  }
}

fun V8Array.getFloatOrNull(index: Int): Float? {
  return getDoubleOrNull(index)?.toFloat()
}

fun V8Array.getDoubleOrNull(index: Int): Double? {
  return getSafe(index) { getDouble(index) }
}

private fun <T> V8Array.getSafe(index: Int, getter: (Int) -> T?): T? {
  return try {
    // Out-of-range indices return null without querying V8.
    if (index in 0 until length()) {
      getter(index)
    } else {
      null
    }
  } catch (e: V8ResultUndefined) {
    null
  }
}

fun V8Array.forEach(action: (Any?) -> Unit) {
  for (i in 0 until length()) {
    action(get(i))
  }
}

fun V8Array.forEachIndexed(action: (Int, Any) -> Unit) {
  for (index in 0 until length()) {
    action(index, get(index))
  }
}

/**
 * hasNext re-reads length on each call. A null element ends the iteration with
 * IndexOutOfBoundsException even though hasNext was true.
 */
fun V8Array.iterator(): Iterator<Any> {
  return object : Iterator<Any> {
    private var index = 0

    override fun hasNext(): Boolean {
      return index < length()
    }

    override fun next(): Any {
      return get(index++) ?: throw IndexOutOfBoundsException()
    }
  }
}

/**
 * The sequence is lazy, and each element is cast only when it is consumed.
 */
inline fun <reified T> V8Array.asSequence(): Sequence<T> {
  return Sequence { iterator() }.map { it as T }
}

inline fun <reified T> V8Array.toArray(): Array<T> {
  return Array(length()) { index -> get(index) as T }
}

inline fun <reified T> V8Array.toList(): List<T> {
  return Array(length()) { index -> get(index) as T }.asList()
}

fun V8Array.toDebugString(): String {
  // After 32 elements joinToString appends "..." instead of the rest.
  return (0 until length()).joinToString(prefix = "[", postfix = "]", limit = 32) { get(it).toDebugString() }
}

/**
 * J2V8 subclasses come before V8Array and V8Object, since those would match them too; e.g. a
 * function named f prints as function "f".
 */
fun Any?.toDebugString(): String {
  return when (this) {
    is V8ArrayBuffer -> toDebugString()
    is V8TypedArray -> toDebugString()
    is V8Function -> "function${getStringOrNull("name")?.let { " \"$it\"" } ?: ""}"
    is V8Array -> toDebugString()
    is V8Object -> toDebugString()
    is String -> "\"$this\""
    else -> this?.toString() ?: "null"
  }
}

fun V8Function.call(scope: Scope, vararg arguments: Any?): Any? {
  return call(scope, arguments, false)
}

fun V8Function.callAndClose(scope: Scope, vararg arguments: Any?): Any? {
  return call(scope, arguments, true)
}

/**
 * The finally block still runs after the early return, so a released function is closed when close
 * is true.
 */
private fun V8Function.call(scope: Scope, arguments: Array<out Any?>, close: Boolean): Any? {
  return try {
    if (isReleased) {
      return null
    }
    log(scope, arguments)
    // Invoked with a null receiver; the JS return value is passed back to the caller.
    call(null, arguments.toV8Array(scope))
  } catch (e: Throwable) {
    log(scope, arguments, e)
    null
  } finally {
    // Close failures are swallowed so they cannot replace the call result.
    try {
      if (close) {
        this.close()
      }
    } catch (ignore: Throwable) {
    }
  }
}

fun V8Function.callAsync(scope: Scope, vararg arguments: Any?) {
  callAsync(scope, arguments, false)
}

fun V8Function.callAsyncAndClose(scope: Scope, vararg arguments: Any?) {
  callAsync(scope, arguments, true)
}

private fun Array<out Any?>.toV8Array(scope: Scope): V8Array {
  // Nulls are dropped, not passed, so arguments (a, null, b) reach JS as two arguments, with b
  // second.
  return filterNotNull().let { list ->
    v8Array(scope.bridge.v8).apply {
      list.forEach {
        V8ObjectUtils.pushValue(scope.bridge.v8, this, it)
      }
    }
  }
}

private fun V8Function.log(scope: Scope, arguments: Array<out Any?>, throwable: Throwable? = null) {
  // Runs only in devMode and only for live functions. Errors raised while building the message are
  // ignored.
  if (scope.devMode && !isReleased) {
    try {
      val details = arguments.joinToString(prefix = "[", postfix = "]") { it.toDebugString() }
      var message = "Invoking ${(this as Any).toDebugString()} with arguments $details"
      if (throwable != null) {
        message += " failed: ${throwable.message}"
      }
      scope.log.debug("outgoing-protocol", message)
      if (throwable != null) {
        scope.log.error(throwable)
      }
    } catch (ignore: Throwable) {
    }
  }
}

private fun V8Function.callAsync(scope: Scope, arguments: Array<out Any?>, close: Boolean) {
  // With a delay of 0 the call runs on the handler's thread after the current work. The shutdown
  // check happens when the call runs, not when it is posted.
  scope.handler.postDelayed({
    try {
      if (!scope.bridge.shutdown) {
        call(scope, arguments, close)
      }
    } catch (e: Throwable) {
      scope.log.error(e)
    }
  }, 0)
}

fun V8ArrayBuffer.toByteArray(): ByteArray {
  // clear resets position and limit, so the whole capacity is copied no matter what was read
  // before.
  clear()
  val byteArray = ByteArray(remaining())
  get(byteArray)
  return byteArray
}

/**
 * The bytes that the view spans, from its byteOffset for its byteLength, in a new buffer.
 */
fun V8TypedArray.toV8ArrayBuffer(scope: Scope): V8ArrayBuffer = buffer.use {
  // Example: byteOffset 4 and byteLength 8 copy bytes 4 to 11 of the backing buffer, which use
  // closes afterwards.
  val offset = getInteger("byteOffset")
  it.toByteArray().copyOfRange(offset, offset + getInteger("byteLength")).toV8ArrayBuffer(scope)
}

fun V8ArrayBuffer.toByteBuffer(): ByteBuffer {
  return ByteBuffer.wrap(toByteArray())
}

fun V8ArrayBuffer.inputStream(): InputStream {
  // The stream reads the buffer's own position, so reading advances the buffer itself.
  clear()
  return object : InputStream() {
    override fun read(): Int {
      // The mask maps signed bytes into 0..255, so -1 only ever signals the end.
      return if (hasRemaining()) get().toInt() and 0xff else -1
    }

    override fun read(bytes: ByteArray, offset: Int, length: Int): Int {
      return if (hasRemaining()) {
        // The read returns min(length, remaining), e.g. 30 when 100 bytes are asked for and 30
        // remain; the next call returns -1.
        length.coerceAtMost(remaining()).also {
          get(bytes, offset, it)
        }
      } else {
        -1
      }
    }
  }
}

fun V8ArrayBuffer.toDebugString(): String {
  // Bytes print as signed values, truncated after 32 elements.
  return (0 until capacity()).joinToString(prefix = "[", postfix = "]", limit = 32) { get(it).toDebugString() }
}

fun V8TypedArray.toDebugString(): String {
  return (0 until length()).joinToString(prefix = "[", postfix = "]", limit = 32) { get(it).toDebugString() }
}

/**
 * Every element is closed even when block throws. Close failures are attached as suppressed to the
 * block's exception, or dropped when block succeeded.
 */
inline fun <T : V8Value> Array<T>.use(block: () -> Unit) {
  var exception: Throwable? = null
  try {
    block()
  } catch (e: Throwable) {
    exception = e
    throw e
  } finally {
    forEach {
      try {
        it?.close()
      } catch (closeException: Throwable) {
        exception?.addSuppressed(closeException)
      }
    }
  }
}

/**
 * Each call creates a new J2V8 handle, which the caller must release.
 */
fun v8Object(v8: V8): V8Object {
  return V8Object(v8)
}

fun v8Array(v8: V8): V8Array {
  return V8Array(v8)
}

fun v8Function(v8: V8, javaCallback: JavaCallback): V8Function {
  return V8Function(v8, javaCallback)
}

fun v8ArrayBuffer(v8: V8, byteBuffer: ByteBuffer): V8ArrayBuffer {
  return V8ArrayBuffer(v8, byteBuffer)
}

fun v8TypedArray(v8: V8, arrayBuffer: V8ArrayBuffer, type: Int, offset: Int, size: Int): V8TypedArray {
  return V8TypedArray(v8, arrayBuffer, type, offset, size)
}
