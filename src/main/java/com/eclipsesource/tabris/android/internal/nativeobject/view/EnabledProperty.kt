/*
 * Only the setter is overridden, so null from JS re-enables the view, while the getter reports
 * isEnabled.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.view

import android.view.View
import com.eclipsesource.tabris.android.BooleanProperty

/**
 * Null enables the view.
 */
open class EnabledProperty : BooleanProperty<View>("enabled", getter = { it.isEnabled }) {

  override fun set(nativeObject: View, value: Boolean?) {
    nativeObject.isEnabled = value ?: true
  }
}
