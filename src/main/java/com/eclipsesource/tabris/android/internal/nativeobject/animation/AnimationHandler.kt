/*
 * Handles the "tabris.Animation" type. create builds a fresh Animation tied to the scope, and call
 * dispatches "start" and "cancel", returning null for any other method name. The property list
 * maps incoming values onto each instance's setters.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.animation

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.v8.V8Object

internal open class AnimationHandler(private val scope: Scope) : ObjectHandler<Animation> {

  override val type = "tabris.Animation"
  override fun create(id: String, properties: V8Object) = Animation(scope)
  override fun call(animation: Animation, method: String, properties: V8Object) = when (method) {
    "start" -> animation.start()
    "cancel" -> animation.cancel()
    else -> null
  }

  /**
   * Built lazily, so the scope-bound PropertiesProperty is created once per handler, on first
   * access.
   */
  override val properties: List<Property<Animation, *>> by lazy {
    listOf<Property<Animation, *>>(
      DelayProperty,
      DurationProperty,
      EasingProperty,
      PropertiesProperty(scope),
      RepeatProperty,
      ReverseProperty,
      TargetProperty
    )
  }

}
