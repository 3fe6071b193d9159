/*
 * Sets the Tabris view's content to the native View registered under the given id in the scope's
 * object registry.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabris

import android.view.View
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.StringProperty
import com.eclipsesource.tabris.android.TabrisView
import com.eclipsesource.tabris.android.getSafe

class ContentViewProperty(val scope: Scope)
  : StringProperty<TabrisView>("contentView", { tabrisView, id ->
  val view = scope.objectRegistry.registryById.getSafe(id)?.nativeObject as? View
  /**
   * An id that resolves to no object, or to an object that is not a View, leaves the current
   * content unchanged.
   */
  if (view != null) {
    view.isFocusableInTouchMode = true
    tabrisView.contentView = view
  }
})
