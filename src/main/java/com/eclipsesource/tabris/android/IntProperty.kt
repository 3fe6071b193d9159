package com.eclipsesource.tabris.android

/**
 * A property with Int values; setter and getter are both optional.
 */
open class IntProperty<T>(
  name: String,
  setter: ((T, Int?) -> Unit)? = null,
  getter: ((T) -> Any?)? = null
) : CallbackProperty<T, Int>(name, Int::class, setter, getter)
