package com.eclipsesource.tabris.android.internal.nativeobject

import com.eclipsesource.tabris.android.ObjectHandler

/**
 * The handlers by the JS type they serve; a later handler of the same type replaces the earlier.
 */
class ObjectHandlerRegistry {

  private val handlers = mutableMapOf<String, ObjectHandler<*>>()

  fun register(vararg handlers: ObjectHandler<*>) = register(handlers.asList())

  fun register(handlers: List<ObjectHandler<*>>) {
    handlers.forEach { this.handlers[it.type] = it }
  }

  fun find(type: String): ObjectHandler<*>? = handlers[type]
}
