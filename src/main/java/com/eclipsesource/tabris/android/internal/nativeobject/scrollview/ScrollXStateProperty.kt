/*
 * Reports the scroll state id of a horizontal scroll view, or null for any other view.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.scrollview

import android.view.View

import com.eclipsesource.tabris.android.AnyProperty

object ScrollXStateProperty : AnyProperty<View>(
  name = "scrollXState",
  getter = { view -> (view as? TabrisHorizontalScrollView)?.scrollStateTracker?.scrollState?.id }
)
