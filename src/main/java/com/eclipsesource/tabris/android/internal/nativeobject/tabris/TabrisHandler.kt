/*
 * Binds the "tabris.Tabris" type to the activity's existing Tabris view, so creating it returns
 * that view instead of building a new one, and destroying it tears down its children through the
 * bridge.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabris

import android.view.ViewGroup
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.internal.ktx.childrenReversed
import com.eclipsesource.v8.V8Object

class TabrisHandler(private val scope: ActivityScope) : ObjectHandler<ViewGroup> {

  override val type = "tabris.Tabris"
  override val properties = listOf(ContentViewProperty(scope))
  override fun create(id: String, properties: V8Object) = scope.tabrisView

  override fun destroy(tabrisView: ViewGroup) {
    // The Tabris view itself is kept, and only its children are destroyed, last child first.
    for (view in tabrisView.childrenReversed()) {
      scope.bridge.destroy(view)
    }
  }
}
