package com.eclipsesource.tabris.android

/**
 * A property with Long values; setter and getter are both optional.
 */
open class LongProperty<T>(
  name: String,
  setter: ((T, Long?) -> Unit)? = null,
  getter: ((T) -> Any?)? = null
) : CallbackProperty<T, Long>(name, Long::class, setter, getter)
