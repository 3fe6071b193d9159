package com.eclipsesource.tabris.android.internal.nativeobject.popover

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.v8.V8Object
import kotlin.Unit

open class PopoverHandler(private val scope: ActivityScope) : ObjectHandler<Popover> {

  override val type: String = "tabris.Popover"

  override val properties by lazy {
    listOf(
      WidthProperty(scope),
      HeightProperty(scope),
      ContentViewProperty(scope),
    )
  }

  override fun create(id: String, properties: V8Object): Popover {
    // The scope is assigned after construction. Initial properties are applied by the property
    // handlers, not here.
    return Popover().apply {
      this.scope = this@PopoverHandler.scope
    }
  }

  override fun call(popover: Popover, method: String, properties: V8Object): Unit? {
    // Only "open" is handled; other methods return null.
    return when (method) {
      "open" -> popover.show(scope.activity.supportFragmentManager, null)
      else -> null
    }
  }

  override fun destroy(popover: Popover) {
    // The content view is destroyed through the bridge before the dialog is dismissed. A popover
    // that was never opened has no fragment manager to dismiss it.
    popover.contentView?.let {
      scope.bridge.destroy(it)
    }
    @Suppress("DEPRECATION")
    if (popover.fragmentManager != null) popover.dismiss()
  }
}
