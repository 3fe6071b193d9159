package com.eclipsesource.tabris.android

/**
 * A property with Float values; setter and getter are both optional.
 */
open class FloatProperty<T>(
  name: String,
  setter: ((T, Float?) -> Unit)? = null,
  getter: ((T) -> Any?)? = null
) : CallbackProperty<T, Float>(name, Float::class, setter, getter)
