/*
 * The vertical scroll view is inflated without a scope, so its composite and scroll tracker are
 * built only when the scope is assigned. Until then the tracker is null, and touch and scroll
 * callbacks skip it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.scrollview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ScrollView
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite

/**
 * A vertical tabris.ScrollView, inflated from vertical_scroll_view: once it has its scope, its
 * children live in [composite]; changes of its scroll state reach JS as "scrollYStateChanged"
 * {value}.
 */
class TabrisVerticalScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

  /**
   * Reading it before a scope is set throws UninitializedPropertyAccessException.
   */
  lateinit var composite: Composite
  var scrollStateTracker: ScrollStateTracker? = null
  var scope: ActivityScope? = null
    set(value) {
      // Assigning null returns before storing, so the previous scope, composite and tracker stay
      // in place.
      field = value ?: return
      // Fills the width and wraps the height, so taller content scrolls.
      composite = Composite(value).also { addView(it, MATCH_PARENT, WRAP_CONTENT) }
      scrollStateTracker = scrollStateTracker(value, this, "scrollYStateChanged") { scrollY }
    }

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
