/*
 * Registers the "tabris.ProgressBar" native type, which adds five progress-bar properties to the
 * inherited view properties and creates each bar for the scope's activity.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.progressbar

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.v8.V8Object

open class ProgressBarHandler(private val scope: ActivityScope) : ViewHandler<ProgressBar>(scope) {

  override val type = "tabris.ProgressBar"

  /**
   * The list is combined once, on first access, so the inherited properties are read at that
   * point.
   */
  override val properties: List<Property<*, *>> by lazy {
    super.properties + listOf(
      MaximumProperty,
      MinimumProperty,
      StateProperty,
      TintColorProperty,
      SelectionProperty
    )
  }

  override fun create(id: String, properties: V8Object) = ProgressBar(scope.activity)
}
