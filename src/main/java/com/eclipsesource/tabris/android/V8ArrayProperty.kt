package com.eclipsesource.tabris.android

import com.eclipsesource.v8.V8Array

/**
 * A property with V8Array values; setter and getter are both optional.
 */
open class V8ArrayProperty<T>(
  name: String,
  setter: ((T, V8Array?) -> Unit)? = null,
  getter: ((T) -> Any?)? = null
) : CallbackProperty<T, V8Array>(name, V8Array::class, setter, getter)
