/*
 * Builds the horizontal scroll view around one composite that holds the children. It feeds touch
 * and scroll callbacks to a ScrollStateTracker, whose state changes are sent to JS with the state
 * id. The helper below serves the vertical view as well.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.scrollview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.HorizontalScrollView
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite

/**
 * A horizontal tabris.ScrollView: its children live in [composite]; changes of its scroll state
 * reach JS as "scrollXStateChanged" {value}.
 */
@SuppressLint("ViewConstructor")
class TabrisHorizontalScrollView(scope: ActivityScope) : HorizontalScrollView(scope.activity) {

  /**
   * The composite wraps its width, so content wider than the view can scroll, and fills the
   * height.
   */
  val composite = Composite(scope).also { addView(it, WRAP_CONTENT, MATCH_PARENT) }
  var scrollStateTracker: ScrollStateTracker? = scrollStateTracker(scope, this, "scrollXStateChanged") { scrollX }

  /**
   * The tracker only observes; the platform's return value is kept, so interception is unchanged.
   */
  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    scrollStateTracker?.onInterceptTouchEvent(event)
    return super.onInterceptTouchEvent(event)
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    scrollStateTracker?.onTouchEvent(event)
    return super.onTouchEvent(event)
  }

  override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
    super.onScrollChanged(left, top, oldLeft, oldTop)
    scrollStateTracker?.onScrollChanged()
  }
}

/**
 * Tracks the scroll state of a scroll view at the given position and notifies its changes to JS.
 */
internal fun scrollStateTracker(scope: ActivityScope, view: View, event: String, position: () -> Int) =
  ScrollStateTracker(scope, object : ScrollStateTracker.PositionProvider {
    // Read on each access, so the tracker always sees the current offset.
    override val position get() = position()
  }, object : ScrollStateTracker.ScrollStateListener {
    override fun onStateChanged(state: ScrollStateTracker.ScrollState) {
      // No event is sent while the view has no remote object.
      scope.remoteObject(view)?.notify(event, "value", state.id)
    }
  })
