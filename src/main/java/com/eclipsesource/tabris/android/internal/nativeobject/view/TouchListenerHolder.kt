package com.eclipsesource.tabris.android.internal.nativeobject.view

import android.view.MotionEvent
import android.view.View
import com.eclipsesource.tabris.android.internal.toolkit.view.ListenerHolder

/**
 * The touch listener of a widget: every added listener sees each event; it is consumed when one of
 * them consumed it.
 */
class TouchListenerHolder : ListenerHolder<View.OnTouchListener>(), View.OnTouchListener {

  override fun onTouch(view: View, event: MotionEvent) =
    listeners.toList().map { it.onTouch(view, event) }.any { it }
}
