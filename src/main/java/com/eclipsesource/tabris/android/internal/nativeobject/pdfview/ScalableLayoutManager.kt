package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.view.ScaleGestureDetector
import android.view.ScaleGestureDetector.OnScaleGestureListener
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.Recycler
import androidx.recyclerview.widget.RecyclerView.State
import kotlin.math.abs
import kotlin.math.round
import kotlin.math.roundToInt

/**
 * Lays out pages stacked vertically, each page's height multiplied by scale. Every page spans the
 * viewport's horizontal extent, which pinch zooming maps around the gesture focus.
 */
internal class ScalableLayoutManager : LayoutManager(), OnScaleGestureListener {

  private val viewport: RectF
  private val scaleMatrix: Matrix
  private val scaleMin: Float
  private val scaleMax: Float
  private val initialScale: Float
  private var scale: Float
  private var focus: PointF
  private var firstPosition: Int // the first visible page

  init {
    firstPosition = 0
    viewport = RectF()
    scaleMatrix = Matrix()
    // onScale keeps scale above 1/3 and at most 5. A pinch that would leave this range is ignored.
    scaleMin = 1f / 3f
    scaleMax = 5f
    initialScale = 1f
    scale = initialScale
    focus = PointF()
  }

  override fun onLayoutChildren(recycler: Recycler, state: State) {
    if (state.didStructureChange()) {
      resetLayout()
    }

    // Layout starts at viewport top or paddingTop, whichever is smaller. So the first page never
    // starts below the top padding.
    var top = viewport.top.coerceAtMost(paddingTop.toFloat())
    var bottom: Float
    // Detaching all views first lets getViewForPosition reuse them from scrap instead of binding
    // new ones.
    detachAndScrapAttachedViews(recycler)
    // lay out visible views after viewport top
    for (i in 0 until (state.itemCount - firstPosition)) {
      // Only pages that start above the bottom edge are added, so off-screen pages are not
      // created.
      if (top >= height) {
        break
      }
      val adapterPosition = firstPosition + i
      val child = recycler.getViewForPosition(adapterPosition)
      addView(child, i)
      measureChildWithMargins(child, 0, 0)
      // Example: measured 1000 px at scale 1.5 with 10 px top and bottom decorations gives 1520.
      bottom = top + getScaledHeightWithDecorations(child)
      layoutDecorated(child, viewport.leftInt, top.roundToInt(), viewport.rightInt, bottom.roundToInt())
      top = bottom
    }
    updateViewportHeight()
  }

  private fun updateViewportHeight() {
    // The viewport's vertical extent follows the first and last child. With no children, bottom
    // collapses onto top.
    viewport.top = getChildAt(0)?.let { getDecoratedTop(it).toFloat() } ?: viewport.top
    viewport.bottom = getChildAt(childCount - 1)?.let { getDecoratedBottom(it).toFloat() } ?: viewport.top
  }

  override fun canScrollHorizontally(): Boolean {
    // Rounding to two decimals keeps a scale that drifts to 1.004 after pinching back from
    // enabling horizontal scrolling.
    val currentScale = round(scale * 100.0f) / 100.0f
    return currentScale > initialScale
  }

  override fun canScrollVertically(): Boolean {
    return true
  }

  override fun scrollVerticallyBy(dy: Int, recycler: Recycler, state: State): Int {
    val scrolled: Int = if (childCount == 0) {
      0
    } else if (dy < 0) { // scroll up
      scrollUp(dy, recycler)
    } else if (dy > 0) { // scroll down
      scrollDown(dy, state, recycler)
    } else {
      0
    }
    recycleInvisibleViews(recycler)
    updateViewportHeight()
    return scrolled
  }

  /**
   * Scrolling up into/through padding means adding views at the top and
   * scrolling them onto the screen until the first child is visible, at which
   * point, the available scroll is limited by ensuring that the first child's
   * top edge cannot be greater than zero (so that it cannot scroll past the
   * top edge of its parent).
   */
  private fun scrollUp(dy: Int, recycler: Recycler): Int {
    var scrolled = 0
    while (scrolled > dy) {
      val topView = requireNotNull(getChildAt(0))
      // Both values are positive amounts. The first child's top may not move below paddingTop.
      // Example: dy -50, top at -20, padding 0 gives scroll 20.
      val scroll = (scrolled - dy).coerceAtMost((-getDecoratedTop(topView) + paddingTop).coerceAtLeast(0))
      scrolled -= scroll
      offsetChildrenVertical(scroll)
      // Stopping before dy is used up returns less than requested, which tells RecyclerView the
      // top edge was reached.
      if (firstPosition > 0 && scrolled > dy) {
        firstPosition -= 1
        val child = recycler.getViewForPosition(firstPosition)
        addView(child, 0)
        measureChildWithMargins(child, 0, 0)
        // topView is still the previous first child, so the new page is placed to end exactly at
        // its top.
        val newViewEdge = getDecoratedTop(topView)
        val newViewTop = newViewEdge - getScaledHeightWithDecorations(child)
        layoutDecorated(child, viewport.leftInt, newViewTop.roundToInt(), viewport.rightInt, newViewEdge)
      } else {
        break
      }
    }

    return scrolled
  }

  /**
   * Scrolling down into/through padding means adding views at the bottom and
   * scrolling them onto the screen until the last child is visible, at which
   * point, the available scroll is limited by ensuring that the last child's
   * bottom edge cannot be less than the height of the parent (so that it
   * cannot scroll past the bottom edge of its parent)
   */
  private fun scrollDown(dy: Int, state: State, recycler: Recycler): Int {
    var scrolled = 0
    while (scrolled < dy) {
      val bottomView = requireNotNull(getChildAt(childCount - 1))
      var scroll = dy - scrolled
      // How far the last child's bottom reaches past the bottom padding edge.
      val bottomOffset = getDecoratedBottom(bottomView) - height + paddingBottom

      // Limit the amount of scroll based on the remaining distance to the bottom edge.
      // scroll must never be less than 0, otherwise the layout will jump up.
      scroll = -scroll.coerceAtMost(bottomOffset.coerceAtLeast(0))
      scrolled -= scroll
      offsetChildrenVertical(scroll)
      if (scrolled < dy && state.itemCount > (firstPosition + childCount)) {
        // more views to be laid out in scroll direction
        val child = recycler.getViewForPosition(firstPosition + childCount)
        val bottomViewEdge = getDecoratedBottom(
          requireNotNull(getChildAt(childCount - 1))
        )
        addView(child)
        measureChildWithMargins(child, 0, 0)
        val childHeight = getScaledHeightWithDecorations(child)
        layoutDecorated(child, viewport.leftInt, bottomViewEdge, viewport.rightInt, (bottomViewEdge + childHeight).roundToInt())
      } else {
        break
      }
    }

    return scrolled
  }

  private fun getScaledHeightWithDecorations(child: View): Float {
    return child.measuredHeight * scale + getBottomDecorationHeight(child) + getTopDecorationHeight(child)
  }

  /**
   * Recycles the child views before the first and after the last visible child.
   */
  private fun recycleInvisibleViews(recycler: Recycler) {
    // A focused view counts as visible, so it is kept even when off screen.
    val firstVisible = (0 until childCount).find { isChildVisible(it) }
    val lastVisible = ((childCount - 1) downTo 0).find { isChildVisible(it) }
    if (firstVisible != null && lastVisible != null) {
      val firstToRemove = firstVisible - 1
      val lastToRemove = lastVisible + 1
      (((childCount - 1) downTo lastToRemove) + (firstToRemove downTo 0))
        .forEach { removeAndRecycleViewAt(it, recycler) }
      // Every removed leading child advances the adapter position of the first child by one.
      firstPosition = if (childCount != 0) firstPosition + firstVisible else 0
    }
  }

  private fun isChildVisible(i: Int): Boolean {
    val view = getChildAt(i) ?: return false
    return (view.hasFocus() ||
      getDecoratedRight(view) >= 0
      && getDecoratedLeft(view) <= width
      && getDecoratedBottom(view) >= 0
      && getDecoratedTop(view) <= height)
  }

  /**
   * Scrolls the viewport horizontally, limited by its left and right edges.
   */
  override fun scrollHorizontallyBy(dx: Int, recycler: Recycler?, state: State?): Int {
    val offset = if (childCount == 0) {
      0f
    } else if (dx < 0) { // scroll to left
      (viewport.left - paddingLeft).coerceAtLeast(dx.toFloat())
    } else if (dx > 0) { // scroll to right
      (viewport.right + (paddingRight - width)).coerceAtMost(dx.toFloat())
    } else {
      0f
    }
    // Viewport and children move together so later layouts keep the same horizontal position.
    viewport.offset(-offset, 0f)
    offsetChildrenHorizontal(-offset.roundToInt())
    return offset.roundToInt()
  }

  override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
    resetLayout()
  }

  fun resetLayout() {
    scale = initialScale
    firstPosition = 0
    // Bottom is the full height here. Layout then replaces the vertical extent from the children.
    viewport.set(
      paddingLeft.toFloat(),
      paddingTop.toFloat(),
      (width - paddingRight).toFloat(),
      height.toFloat()
    )
  }

  /**
   * @param state information about the state of a list; used to retrieve the
   * item count and to compute the actual scroll position
   *
   * @return an approximation of the scroll offset expressed in pixels
   */
  override fun computeVerticalScrollOffset(state: State): Int {
    val firstChild = getChildAt(0)
    val lastChild = getChildAt(childCount - 1)
    return if (childCount != 0 && state.itemCount != 0 && firstChild != null && lastChild != null) {
      (0.coerceAtLeast(
        getPosition(firstChild).coerceAtMost(getPosition(lastChild))
      ) * (
        abs(getDecoratedBottom(lastChild) - getDecoratedTop(firstChild)).toFloat() / (abs(getPosition(firstChild) - getPosition(lastChild)) + 1)) + (paddingTop - getDecoratedTop(
                firstChild)))
        .roundToInt()
    } else {
      0
    }
  }

  override fun computeVerticalScrollRange(state: State): Int {
    val firstChild = getChildAt(0)
    val lastChild = getChildAt(childCount - 1)
    return if (childCount != 0 && state.itemCount != 0 && firstChild != null && lastChild != null) {
      ((getDecoratedBottom(lastChild) - getDecoratedTop(firstChild)).toFloat() /
              (abs(getPosition(firstChild) - getPosition(lastChild)) + 1) *
              state.itemCount).roundToInt()
    } else {
      0
    }
  }

  override fun computeVerticalScrollExtent(state: State): Int {
    val firstChild = getChildAt(0)
    val lastChild = getChildAt(childCount - 1)
    return if (childCount != 0 && state.itemCount != 0 && firstChild != null && lastChild != null) {
      (height - paddingTop - paddingBottom).coerceAtMost(
        getDecoratedBottom(lastChild) - getDecoratedTop(firstChild)
      )
    } else {
      0
    }
  }

  override fun generateDefaultLayoutParams(): LayoutParams {
    return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
  }

  override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
    focus.x = detector.focusX
    focus.y = detector.focusY
    return true
  }

  override fun onScale(detector: ScaleGestureDetector): Boolean {
    val newScale = scale * detector.scaleFactor
    // Returning false makes the detector keep accumulating the factor until a scale inside the
    // range is accepted.
    if (newScale <= scaleMin || newScale > scaleMax) return false
    // Scales around the focus captured in onScaleBegin, not the current gesture focus.
    scaleMatrix.setScale(detector.scaleFactor, detector.scaleFactor, focus.x, focus.y)
    scaleMatrix.mapRect(viewport)
    scale = newScale
    if (scale > initialScale) {
      // While zoomed in, the viewport is shifted so it always covers the padded width without a
      // gap on either side.
      if (viewport.right < width - paddingRight) {
        viewport.offset(width - paddingRight - viewport.right, 0f)
      }
      if (viewport.left > paddingLeft) {
        viewport.offset(-(viewport.left - paddingLeft), 0f)
      }
    } else if (scale < initialScale) {
      // While zoomed out, the narrower viewport is centred horizontally.
      viewport.offsetTo(width / 2f - viewport.width() / 2f, viewport.top)
    }
    // Page heights depend on scale, so a new layout pass is needed.
    requestLayout()
    return true
  }

  override fun onScaleEnd(detector: ScaleGestureDetector) {}

  private val RectF.leftInt
    get() = left.roundToInt()

  private val RectF.rightInt
    get() = right.roundToInt()
}
