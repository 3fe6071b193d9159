package com.eclipsesource.tabris.android

import com.eclipsesource.tabris.android.internal.ktx.getBooleanOrNull
import com.eclipsesource.tabris.android.internal.ktx.getFloatOrNull
import com.eclipsesource.tabris.android.internal.ktx.getIntegerOrNull
import com.eclipsesource.tabris.android.internal.ktx.getLongOrNull
import com.eclipsesource.tabris.android.internal.ktx.getOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.v8.V8Object
import kotlin.reflect.KClass

/**
 * A property of the given value type whose setter and getter are functions; either may be left out.
 * A null value (unset, null or undefined in JS) reaches the setter as null.
 */
open class CallbackProperty<T, V : Any>(
  name: String,
  private val type: KClass<V>,
  private val setter: ((T, V?) -> Unit)? = null,
  private val getter: ((T) -> Any?)? = null
) : Property<T, V>(name) {

  override fun set(nativeObject: T, value: V?) {
    setter?.invoke(nativeObject, value)
  }

  override fun get(nativeObject: T): Any? = getter?.invoke(nativeObject)

  @Suppress("UNCHECKED_CAST")
  override fun read(properties: V8Object): V? = when (type) {
    String::class -> properties.getStringOrNull(name)
    Boolean::class -> properties.getBooleanOrNull(name)
    Int::class -> properties.getIntegerOrNull(name)
    Long::class -> properties.getLongOrNull(name)
    Float::class -> properties.getFloatOrNull(name)
    else -> properties.getOrNull(name)?.takeIf { type.java.isInstance(it) }
  } as V?
}
