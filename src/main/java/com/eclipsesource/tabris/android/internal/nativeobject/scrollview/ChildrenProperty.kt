/*
 * Routes a "children" array set on a scroll view to the composite inside it, reusing the composite
 * children property so that children are added to that inner container rather than to the scroll
 * view.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.scrollview

import android.view.View

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.v8.V8Array

class ChildrenProperty(scope: ActivityScope,
                       private val childrenProperty: com.eclipsesource.tabris.android.internal.nativeobject.composite.ChildrenProperty = com.eclipsesource.tabris.android.internal.nativeobject.composite.ChildrenProperty(scope))
  : V8ArrayProperty<View>("children") {

  override fun set(scrollView: View, children: V8Array?) {
    // Views that are neither scroll view type fall through without a branch, so the children array
    // is dropped.
    when (scrollView) {
      is TabrisHorizontalScrollView -> childrenProperty.set(scrollView.composite, children)
      is TabrisVerticalScrollView -> childrenProperty.set(scrollView.composite, children)
    }
  }
}
