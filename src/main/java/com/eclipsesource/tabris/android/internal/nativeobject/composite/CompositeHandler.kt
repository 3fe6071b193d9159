/*
 * Creates plain composites for "tabris.Composite" and adds the children property to the view
 * properties. On destroy, it asks the bridge to destroy each child, last child first, before the
 * view itself.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.composite

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.ktx.childrenReversed
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.v8.V8Object

/**
 * Handles "tabris.Composite"; subclasses serve the types built on a composite. Destroying a
 * composite destroys its children first.
 */
open class CompositeHandler<T : Composite>(private val scope: ActivityScope) : ViewHandler<T>(scope) {

  override val type = "tabris.Composite"

  override val properties: List<Property<*, *>> = super.properties + ChildrenProperty(scope)

  /**
   * The cast is unchecked, so a subclass serving another type must override create or T receives a
   * plain Composite.
   */
  @Suppress("UNCHECKED_CAST")
  override fun create(id: String, properties: V8Object) = Composite(scope) as T

  override fun destroy(nativeObject: T) {
    nativeObject.childrenReversed().forEach { scope.bridge.destroy(it) }
    super.destroy(nativeObject)
  }
}
