package com.eclipsesource.tabris.android.internal.nativeobject.scrollview

import android.view.View
import com.eclipsesource.tabris.android.BooleanProperty

/**
 * One flag shows or hides the scroll view's scrollbars; null shows them.
 */
object ScrollbarVisibleProperty : BooleanProperty<View>("scrollbarVisible", { view, visible ->
  view.isHorizontalScrollBarEnabled = visible ?: true
  view.isVerticalScrollBarEnabled = visible ?: true
}, { it.isHorizontalScrollBarEnabled || it.isVerticalScrollBarEnabled })
