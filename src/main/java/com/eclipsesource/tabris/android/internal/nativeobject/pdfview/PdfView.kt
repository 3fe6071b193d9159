/*
 * Shows a PDF as a vertical, scrollable list of pages, with each page drawn by the PdfViewAdapter
 * passed to open. The view keeps that adapter's page width, background and elevation in step with
 * its own properties, padding and size, and rebinds the pages whenever any of them changes. Pinch
 * zoom works through ScalableLayoutManager, which also serves as the ScaleGestureDetector's
 * listener. Opening a new adapter always closes the previous one first.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import kotlin.reflect.KProperty

@Suppress("ParameterOnNewLine")
class PdfView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
  private val divider: Divider = Divider()
  private var pdfViewAdapter: PdfViewAdapter? = null
  var spacing: Int = 0
    set(value) {
      field = value
      // The divider drawable's height becomes the gap that DividerItemDecoration leaves between
      // pages, and updatePageSize rebinds the pages so the new gap is laid out.
      divider.dividerDrawable.intrinsicHeight = value
      updatePageSize()
    }
  var zoomable: Boolean = false
    set(value) {
      field = value
      (layoutManager as? ScalableLayoutManager)?.apply {
        resetLayout()
        requestLayout()
      }
    }
  /**
   * Each assignment stores the value and copies it to the current adapter through
   * updatePageAppearance.
   */
  var pageBackground: Int by UpdatePageDelegate(Color.WHITE)
  var pageElevation: Float by UpdatePageDelegate(0F)

  init {
    val layoutManager = ScalableLayoutManager()
    // The layout manager is the detector's scale listener, so pinch gestures seen here reach the
    // layout manager.
    addOnItemTouchListener(ScaleListener(ScaleGestureDetector(context, layoutManager)))
    // Pages can scroll into the padding area instead of being cut off at it.
    clipToPadding = false
    this.layoutManager = layoutManager
    setHasFixedSize(true)
    addItemDecoration(divider)
  }

  fun open(pdfViewAdapter: PdfViewAdapter) {
    // The old adapter is closed before it is dropped, which closes its renderer and shuts down its
    // executor.
    closePreviousAdapter()
    this.pdfViewAdapter = pdfViewAdapter
    updatePageAppearance()
    updatePageSize()
    // Appearance and width are set before the swap, so the first bind already uses them.
    swapAdapter(pdfViewAdapter, false)
  }

  private fun updatePageAppearance() {
    pdfViewAdapter?.apply {
      pageElevation = this@PdfView.pageElevation
      pageBackground = this@PdfView.pageBackground
      notifyDataSetChanged()
    }
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    super.onLayout(changed, l, t, r, b)
    // The width is recomputed only when the view's bounds actually changed.
    if (changed) updatePageSize()
  }

  override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
    super.setPadding(left, top, right, bottom)
    updatePageSize()
  }

  private fun updatePageSize() {
    // The update is posted so it runs after layout, when the width is known, e.g. width 1080 with
    // 24 px start and end padding gives a pageWidth of 1032.
    post {
      pdfViewAdapter?.pageWidth = width - paddingStart - paddingEnd
      pdfViewAdapter?.notifyDataSetChanged()
    }
  }

  fun close() {
    closePreviousAdapter()
    adapter = null
  }

  private fun closePreviousAdapter() {
    pdfViewAdapter?.close()
    pdfViewAdapter = null
  }

  inner class ScaleListener(private val scaleGestureListener: ScaleGestureDetector) : SimpleOnItemTouchListener() {
    override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
      scaleGestureListener.onTouchEvent(motionEvent)
    }

    // Two-finger gestures are taken over for zooming when zoom is enabled
    override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
      // While zoom is on, any event with exactly two pointers is taken from normal scrolling. The
      // second finger's ACTION_POINTER_DOWN is passed on by hand, because the event that triggers
      // the intercept never reaches onTouchEvent.
      if (zoomable) {
        if (event.pointerCount == 2 && event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
          onTouchEvent(recyclerView, event)
        }
        return event.pointerCount == 2
      }
      return false
    }
  }

  inner class Divider : DividerItemDecoration(context, VERTICAL) {
    val dividerDrawable: ShapeDrawable = ShapeDrawable().apply {
      intrinsicHeight = spacing
      // Alpha 0 makes the divider invisible, so it only adds space.
      alpha = 0
    }

    // No spacing after the last page
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      // The last page gets no bottom offset.
      if (parent.getChildAdapterPosition(view) == state.itemCount - 1) outRect.setEmpty()
      else super.getItemOffsets(outRect, view, parent, state)
    }

    init {
      setDrawable(dividerDrawable)
    }
  }

  inner class UpdatePageDelegate<T>(private var value: T) {
    operator fun getValue(pdfView: PdfView, property: KProperty<*>): T = value
    operator fun setValue(pdfView: PdfView, property: KProperty<*>, value: T) {
      this.value = value
      updatePageAppearance()
    }
  }
}
