package com.eclipsesource.tabris.android.internal.nativeobject.composite

import android.view.View
import androidx.core.view.children
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.nativeobject.view.LayoutData
import com.eclipsesource.tabris.android.internal.toolkit.view.TabrisConstraintLayout

/**
 * A widget that holds other widgets, each placed by its layoutData.
 */
open class Composite(val scope: ActivityScope) : TabrisConstraintLayout(scope.activity) {

  /**
   * Places every child anew by its layoutData; a sibling that a layoutData names is found by its
   * widget id.
   */
  fun applyChildLayoutParams() {
    children.toList().forEach { child ->
      val layoutData = child.getTag(R.id.layout_data) as LayoutData? ?: LayoutData(emptyMap())
      child.layoutParams = layoutData.toLayoutParams(child) { id ->
        scope.objectRegistry.find<View>(id)?.takeIf { it.parent == this }?.id
      }
    }
  }
}
