/*
 * Wraps a grid-laid-out RecyclerView in a pull-to-refresh layout and keeps two meanings of
 * "enabled" apart. The recycler view and its GridLayoutManager are only bound in onFinishInflate,
 * so every method that touches them needs the view to be inflated first. setEnabled only records
 * enabledByTabris, which the adapter copies onto item views. Only refreshEnabled switches the pull
 * gesture, through super.setEnabled.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.ktx.unconstrainHeightSpec
import com.eclipsesource.tabris.android.internal.ktx.unconstrainWidthSpec

internal open class CollectionView(context: Context, attrs: AttributeSet) : SwipeRefreshLayout(context, attrs) {

    @VisibleForTesting
    open lateinit var layoutManager: GridLayoutManager
    @VisibleForTesting
    open lateinit var recyclerView: RecyclerView

    private var scrollListener: RecyclerView.OnScrollListener? = null
    var enabledByTabris = true

    /**
     * Detaches the previously set listener before attaching the new one, so at most one listener
     * set here is active at a time. Passing null only detaches.
     */
    open fun setScrollListener(listener: RecyclerView.OnScrollListener?) {
        scrollListener?.let {
            recyclerView.removeOnScrollListener(it)
        }
        scrollListener = listener
        listener?.let {
            recyclerView.addOnScrollListener(it)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Starts with a single column until setColumnCount changes the span count.
        layoutManager = GridLayoutManager(context, 1)
        recyclerView = findViewById(R.id.collection_view_recycler_view)
        recyclerView.layoutManager = layoutManager
        // Calls super directly because the overridden setEnabled would only record the flag. This
        // leaves pull-to-refresh off, matching the initial false of refreshEnabled.
        super.setEnabled(false)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(unconstrainWidthSpec(widthMeasureSpec), unconstrainHeightSpec(heightMeasureSpec))
    }

    override fun setEnabled(enabled: Boolean) {
        // dont call super. We do not want the user to pull-to-refresh if our property says otherwise
        enabledByTabris = enabled
    }

    var refreshEnabled = false
        set(value) {
            field = value
            super.setEnabled(field)
        }

    fun setAdapter(adapter: CollectionViewAdapter?) {
        recyclerView.adapter = adapter
    }

    fun getAdapter() = recyclerView.adapter as? CollectionViewAdapter

    fun getColumnCount() = layoutManager.spanCount

    fun setColumnCount(columnCount: Int) {
        layoutManager.spanCount = columnCount
        // The recycler view is asked for a new layout so the new span count takes effect.
        recyclerView.requestLayout()
    }

    fun getFirstVisibleItemPosition() = layoutManager.findFirstVisibleItemPosition()

    fun getLastVisibleItemPosition() = layoutManager.findLastVisibleItemPosition()

    /**
     * An offset takes precedence over animate. With offset 20 and animate true, the item is placed
     * 20 pixels from the start edge without any animation.
     */
    open fun scrollToPosition(index: Int, animate: Boolean, offset: Int? = null) {
        if (offset != null) {
            layoutManager.scrollToPositionWithOffset(index, offset)
        } else if (animate) {
            layoutManager.smoothScrollToPosition(recyclerView, null, index)
        } else {
            layoutManager.scrollToPosition(index)
        }
    }
}
