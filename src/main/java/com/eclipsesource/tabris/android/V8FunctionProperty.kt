/*
 * Specializes CallbackProperty for V8Function values, forwarding the optional setter and getter
 * lambdas unchanged.
 */
package com.eclipsesource.tabris.android

import com.eclipsesource.v8.V8Function

open class V8FunctionProperty<T>(name : String, setter : ((T, V8Function?) -> Unit)? = null, getter : ((T) -> Any?)? = null)
  : CallbackProperty<T, V8Function>(name, V8Function::class, setter, getter)
