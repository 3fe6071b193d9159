package com.eclipsesource.tabris.android

/**
 * A property with Boolean values; setter and getter are both optional.
 */
open class BooleanProperty<T>(
  name: String,
  setter: ((T, Boolean?) -> Unit)? = null,
  getter: ((T) -> Any?)? = null
) : CallbackProperty<T, Boolean>(name, Boolean::class, setter, getter)
