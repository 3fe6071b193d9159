/*
 * Registers the tabris.Switch type by creating a Switch on the scope's activity and exposing the
 * compound-button properties plus the four thumb and track colors.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.switchbutton

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.nativeobject.compoundbutton.CompoundButtonHandler
import com.eclipsesource.v8.V8Object

class SwitchHandler(private val scope: ActivityScope)
  : CompoundButtonHandler<Switch>(scope) {

  override val type = "tabris.Switch"

  /**
   * The id and the initial properties are not used when the view is built.
   */
  override fun create(id: String, properties: V8Object): Switch =
    Switch(scope.activity)

  override val properties: List<Property<*, *>> by lazy {
    super.properties + listOf(
      ThumbOnColorProperty,
      ThumbOffColorProperty,
      TrackOnColorProperty,
      TrackOffColorProperty
    )
  }

}
