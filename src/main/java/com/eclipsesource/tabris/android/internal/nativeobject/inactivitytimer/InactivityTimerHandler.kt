/*
 * Connects JS inactivity timers to activity touch input. Each created timer gets its own touch
 * listener that restarts it, kept in a map so that destroy can cancel the timer and unregister
 * that listener.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.inactivitytimer

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Events
import com.eclipsesource.tabris.android.LongProperty
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.v8.V8Object

/**
 * "tabris.InactivityTimer": delay (ms); "start" and "cancel"; touches on the activity restart it.
 */
class InactivityTimerHandler(private val scope: ActivityScope) : ObjectHandler<InactivityTimer> {

  private val touchListeners = mutableMapOf<InactivityTimer, Events.TouchEventListener>()

  override val type = "tabris.InactivityTimer"

  /**
   * A null delay from JS becomes 0.
   */
  override val properties: List<Property<*, *>> = listOf(
    LongProperty<InactivityTimer>("delay", { timer, delay -> timer.delay = delay ?: 0 }, { it.delay })
  )

  /**
   * restart does nothing until start has been called, so touches before then are ignored.
   */
  override fun create(id: String, properties: V8Object) = InactivityTimer(scope).also { timer ->
    touchListeners[timer] = Events.TouchEventListener { timer.restart() }.also { scope.events.addTouchEventListener(it) }
  }

  override fun call(nativeObject: InactivityTimer, method: String, properties: V8Object): Any? {
    when (method) {
      "start" -> nativeObject.start()
      "cancel" -> nativeObject.cancel()
    }
    return null
  }

  override fun destroy(nativeObject: InactivityTimer) {
    nativeObject.cancel()
    // Removing the entry drops the map's reference to the timer; a timer missing from the map is
    // skipped.
    touchListeners.remove(nativeObject)?.let { scope.events.removeTouchEventListener(it) }
  }
}
