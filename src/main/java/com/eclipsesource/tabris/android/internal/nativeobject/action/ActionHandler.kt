/*
 * Creates a plain Action for each JS object and applies its properties to it. destroy detaches the
 * action from whatever toolbar holds it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.action

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.BooleanProperty
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.StringProperty
import com.eclipsesource.tabris.android.internal.image.Image
import com.eclipsesource.v8.V8Object

/**
 * "tabris.Action": title, image, placement (default, overflow or navigation) and visible; a
 * NavigationView shows it once it is among its children.
 */
open class ActionHandler<T : Action>(private val scope: ActivityScope) : ObjectHandler<T> {

  override val type = "tabris.Action"

  override val properties: List<Property<T, *>> = listOf(
    StringProperty<T>("title", { action, title -> action.title = title }, { it.title }),
    AnyProperty<T>("image", { action, image -> scope.imageLoader.load(Image(scope, image)) { action.image = it } }),
    StringProperty<T>("placement", { action, placement ->
      action.placement = Action.Placement.find(placement) ?: Action.Placement.DEFAULT
    }),
    BooleanProperty<T>("visible", { action, visible -> action.visible = visible ?: true }, { it.visible })
  )

  @Suppress("UNCHECKED_CAST")
  override fun create(id: String, properties: V8Object) = Action(scope) as T

  override fun destroy(nativeObject: T) = nativeObject.detach()
}
