/*
 * Copies bytes into a direct ByteBuffer and passes it with the scope's V8 runtime to v8ArrayBuffer
 * or v8TypedArray.
 */
package com.eclipsesource.tabris.android.internal.ktx

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8TypedArray
import java.nio.ByteBuffer

fun ByteArray.toByteBuffer(): ByteBuffer = ByteBuffer.allocateDirect(size).apply {
    put(this@toByteBuffer)
    // put leaves the position at the end, and rewind resets it to 0.
    rewind()
}

fun ByteArray.toV8ArrayBuffer(scope: Scope): V8ArrayBuffer =
    v8ArrayBuffer(scope.bridge.v8, toByteBuffer())

fun ByteArray.toV8TypedArray(scope: Scope, type: Int): V8TypedArray =
    v8TypedArray(scope.bridge.v8, toV8ArrayBuffer(scope), type, 0, size)
