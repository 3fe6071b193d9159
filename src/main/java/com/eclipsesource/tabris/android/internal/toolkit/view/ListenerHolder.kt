package com.eclipsesource.tabris.android.internal.toolkit.view

/**
 * Several listeners behind the one listener slot that a view offers.
 */
open class ListenerHolder<T> {

  val listeners = mutableListOf<T>()

  fun add(listener: T) = listeners.add(listener)

  fun remove(listener: T) = listeners.remove(listener)
}
