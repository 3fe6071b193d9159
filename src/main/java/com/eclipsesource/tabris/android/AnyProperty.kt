package com.eclipsesource.tabris.android

/**
 * A property with Any values; setter and getter are both optional.
 */
open class AnyProperty<T>(
  name: String,
  setter: ((T, Any?) -> Unit)? = null,
  getter: ((T) -> Any?)? = null
) : CallbackProperty<T, Any>(name, Any::class, setter, getter)
