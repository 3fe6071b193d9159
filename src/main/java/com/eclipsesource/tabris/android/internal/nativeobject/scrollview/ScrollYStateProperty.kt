/*
 * Reports the scroll state id of a vertical scroll view, or null for any other view.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.scrollview

import android.view.View

import com.eclipsesource.tabris.android.AnyProperty

object ScrollYStateProperty : AnyProperty<View>(
  name = "scrollYState",
  getter = { view -> (view as? TabrisVerticalScrollView)?.scrollStateTracker?.scrollState?.id }
)
