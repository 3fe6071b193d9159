package com.eclipsesource.tabris.android

/**
 * Listener objects kept per native object id, so that later handlers can find and extend them.
 */
class ListenerRegistry {

  val registry = mutableMapOf<String, MutableSet<Any>>()

  fun register(id: String, listener: Any) {
    registry.getOrPut(id) { mutableSetOf() }.add(listener)
  }
}
