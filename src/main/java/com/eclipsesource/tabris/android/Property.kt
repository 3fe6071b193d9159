package com.eclipsesource.tabris.android

import com.eclipsesource.v8.V8Object

/**
 * A JS property of a native type: reads its value from a set operation's V8Object, applies it to
 * the native object and reads it back.
 */
abstract class Property<T, V>(val name: String) {

  open fun set(nativeObject: T, value: V?) {}

  open fun get(nativeObject: T): Any? = null

  /**
   * The value under [name] in [properties], or null when it is missing, null or undefined.
   */
  abstract fun read(properties: V8Object): V?
}

/**
 * Replaces the property of the same name, or adds it when there is none.
 */
fun List<Property<*, *>>.replaceOrAdd(property: Property<*, *>): List<Property<*, *>> =
  filter { it.name != property.name } + property
