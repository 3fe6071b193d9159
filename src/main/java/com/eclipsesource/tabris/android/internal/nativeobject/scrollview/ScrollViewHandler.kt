/*
 * Creates and drives tabris.ScrollView native objects. create picks a horizontal or vertical
 * scroll view from the "direction" property. The property list swaps the inherited children
 * property for one that targets the inner composite and adds offset, scroll-state and scrollbar
 * properties. call handles the scrollToX and scrollToY methods. Destroying a scroll view first
 * destroys each child of its composite through the bridge, last child first, then runs the
 * inherited teardown.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.scrollview

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.replaceOrAdd
import com.eclipsesource.tabris.android.internal.ktx.childrenReversed
import com.eclipsesource.tabris.android.internal.ktx.getBooleanOrNull
import com.eclipsesource.tabris.android.internal.ktx.getFloat
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.v8.V8Object

import kotlin.math.roundToInt

class ScrollViewHandler(private val scope: ActivityScope) : ViewHandler<View>(scope) {

  override val type = "tabris.ScrollView"
  override val properties by lazy {
    super.properties.replaceOrAdd(ChildrenProperty(scope)) + listOf<Property<View, *>>(
      OffsetXProperty,
      OffsetYProperty,
      ScrollXStateProperty,
      ScrollYStateProperty,
      ScrollbarVisibleProperty
    )
  }

  @SuppressLint("InflateParams")
  override fun create(id: String, properties: V8Object): FrameLayout {
    // Any direction other than "horizontal", a missing one included, yields a vertical scroll view
    // inflated from a layout; unlike the horizontal one it gets its scope assigned after
    // construction.
    return when (properties.getStringOrNull("direction")) {
      "horizontal" -> TabrisHorizontalScrollView(scope)
      else -> {
        val scrollView = scope.activity.layoutInflater.inflate(R.layout.vertical_scroll_view, null) as TabrisVerticalScrollView
        scrollView.scope = scope
        scrollView
      }
    }
  }

  /**
   * Method names other than the two scroll calls return null.
   */
  override fun call(view: View, method: String, properties: V8Object) = when (method) {
    "scrollToX" -> scrollToX(view, properties)
    "scrollToY" -> scrollToY(view, properties)
    else -> null
  }

  private fun scrollToX(view: View, properties: V8Object) {
    // The offset arrives in dip and is converted to pixels and rounded before scrolling.
    val offset = properties.getFloat("offset").toPixel(view).roundToInt()
    // A missing animate flag counts as false; smooth scrolling is only attempted when the view is
    // a horizontal scroll view.
    if (properties.getBooleanOrNull("animate") ?: false) {
      (view as? TabrisHorizontalScrollView)?.smoothScrollTo(offset, 0)
    } else {
      view.scrollTo(offset, 0)
    }
  }

  private fun scrollToY(view: View, properties: V8Object) {
    val offset = properties.getFloat("offset").toPixel(view).roundToInt()
    // As in scrollToX, a missing animate flag means an immediate scrollTo, and smooth scrolling
    // needs a vertical scroll view.
    if (properties.getBooleanOrNull("animate") ?: false) {
      (view as? TabrisVerticalScrollView)?.smoothScrollTo(0, offset)
    } else {
      view.scrollTo(0, offset)
    }
  }

  override fun destroy(view: View) {
    when (view) {
      is TabrisHorizontalScrollView -> view.composite
      is TabrisVerticalScrollView -> view.composite
      else -> null
    }?.childrenReversed()?.forEach { scope.bridge.destroy(it) }
    // Children are destroyed before the inherited destroy runs on the scroll view itself.
    super.destroy(view)
  }
}
