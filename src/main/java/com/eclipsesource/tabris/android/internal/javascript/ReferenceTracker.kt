package com.eclipsesource.tabris.android.internal.javascript

import com.eclipsesource.v8.ReferenceHandler
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Value
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Keeps every handle that the runtime creates until [closeReferences] closes them; a handle that
 * native code keeps is [remove]d first.
 */
class ReferenceTracker(v8: V8) : ReferenceHandler {

  private val references: MutableSet<V8Value> = Collections.newSetFromMap(IdentityHashMap())

  init {
    v8.addReferenceHandler(this)
  }

  override fun v8HandleCreated(value: V8Value) {
    references.add(value)
  }

  override fun v8HandleDisposed(value: V8Value) {
    references.remove(value)
  }

  fun remove(value: V8Value) {
    references.remove(value)
  }

  fun closeReferences() {
    references.toList().forEach { it.close() }
    references.clear()
  }
}
