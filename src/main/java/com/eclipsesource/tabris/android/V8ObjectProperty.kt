/*
 * Specializes CallbackProperty for V8Object values, forwarding the optional setter and getter
 * lambdas unchanged.
 */
package com.eclipsesource.tabris.android

import com.eclipsesource.v8.V8Object

open class V8ObjectProperty<T>(name : String, setter : ((T, V8Object?) -> Unit)? = null, getter : ((T) -> Any?)? = null)
  : CallbackProperty<T, V8Object>(name, V8Object::class, setter, getter)
