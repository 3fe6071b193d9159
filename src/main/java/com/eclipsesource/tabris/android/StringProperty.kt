package com.eclipsesource.tabris.android

/**
 * A property with String values; setter and getter are both optional.
 */
open class StringProperty<T>(
  name: String,
  setter: ((T, String?) -> Unit)? = null,
  getter: ((T) -> Any?)? = null
) : CallbackProperty<T, String>(name, String::class, setter, getter)
