/*
 * Passes an existing ByteBuffer with the scope's V8 runtime to v8ArrayBuffer. The typed-array
 * variant spans offset 0 to capacity(), whatever the position and limit are.
 */
package com.eclipsesource.tabris.android.internal.ktx

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8TypedArray
import java.nio.ByteBuffer

fun ByteBuffer.toV8ArrayBuffer(scope: Scope): V8ArrayBuffer =
    v8ArrayBuffer(scope.bridge.v8, this)

fun ByteBuffer.toV8TypedArray(scope: Scope, type: Int): V8TypedArray =
    v8TypedArray(scope.bridge.v8, toV8ArrayBuffer(scope), type, 0, capacity())
