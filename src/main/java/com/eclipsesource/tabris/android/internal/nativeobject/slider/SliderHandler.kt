/*
 * Creates Slider views for "tabris.Slider" and adds the maximum, minimum, tint color and selection
 * properties to those inherited from ViewHandler.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.slider

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.CallbackProperty
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.v8.V8Object

internal open class SliderHandler(private val scope: ActivityScope) :
    ViewHandler<Slider>(scope) {
  override val type = "tabris.Slider"

  /**
   * Built lazily on first access, so super.properties is read only then, after construction has
   * finished.
   */
  override val properties: List<Property<*, *>> by lazy {
    super.properties + listOf<CallbackProperty<*, *>>(
        MaximumProperty,
        MinimumProperty,
        TintColorProperty,
        SelectionProperty
    )
  }

  override fun create(id: String, properties: V8Object): Slider {
    return Slider(scope)
  }
}
