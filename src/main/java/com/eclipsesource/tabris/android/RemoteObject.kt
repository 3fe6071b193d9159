package com.eclipsesource.tabris.android

import com.eclipsesource.tabris.android.internal.javascript.V8Bridge

/**
 * The JS side of a native object: the events JS listens to, and the way to notify it of them.
 */
class RemoteObject(val id: String, private val bridge: V8Bridge) {

  private val listenedEvents = mutableSetOf<String>()

  fun isListeningToEvent(event: String) = listenedEvents.contains(event)

  internal fun listen(event: String, listen: Boolean) {
    if (listen) listenedEvents.add(event) else listenedEvents.remove(event)
  }

  /**
   * Returns what the JS listener returned, null for undefined, or Unit when notifying failed.
   */
  fun notify(event: String, arguments: Map<String, Any?> = emptyMap()): Any? =
    bridge.notifyEvent(id, event, arguments)

  fun notify(event: String, key: String, value: Any?): Any? = notify(event, mapOf(key to value))
}
