/*
 * Connects a JavaScript collection view to a native CollectionView. create inflates the view and
 * attaches an adapter bound to it, call sends item operations to that adapter, and listen adds or
 * removes the refresh and scroll listeners. The adapter holds the item count, so insert, remove
 * and load change that count before they notify the adapter, which keeps the count in line with
 * the notified range. The properties are the inherited view properties, with PaddingProperty
 * passed through replaceOrAdd, plus six properties specific to collections.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import android.annotation.SuppressLint
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.ktx.getBooleanOrNull
import com.eclipsesource.tabris.android.internal.ktx.getFloatOrNull
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.tabris.android.replaceOrAdd
import com.eclipsesource.v8.V8Object
import kotlin.math.roundToInt

internal open class CollectionViewHandler(private val scope: ActivityScope) : ViewHandler<CollectionView>(scope) {

    override val type = "tabris.CollectionView"
    /**
     * Built lazily on first access, then reused for every later read.
     */
    override val properties by lazy {
        super.properties.replaceOrAdd(PaddingProperty) + listOf(
                ColumnCountProperty,
                FirstVisibleIndexProperty,
                LastVisibleIndexProperty,
                RefreshEnabledProperty,
                RefreshIndicatorProperty,
                ScrollbarVisibleProperty
        )
    }

    @SuppressLint("InflateParams")
    override fun create(id: String, properties: V8Object): CollectionView {
        // Inflated with no parent, so layout params from a root are not applied. The cast throws
        // if the layout's root is not a CollectionView.
        val view = scope.activity.layoutInflater.inflate(R.layout.collection_view, null) as CollectionView
        // The adapter gets the view as well as the scope, and call reads it back later through
        // getAdapter.
        view.setAdapter(CollectionViewAdapter(scope, view))
        return view
    }

    override fun call(collectionView: CollectionView, method: String, properties: V8Object): Any? {
        // With no adapter attached, every method is ignored. Unknown method names also do nothing.
        collectionView.getAdapter()?.let { adapter ->
            when (method) {
                "insert" -> insertItems(adapter, properties)
                "remove" -> removeItems(adapter, properties)
                "reveal" -> revealItem(collectionView, properties)
                "load" -> loadItems(adapter, properties)
                "refresh" -> refreshItems(adapter, properties)
            }
        }
        // No method returns a value to the JavaScript side.
        return null
    }

    private fun insertItems(adapter: CollectionViewAdapter, properties: V8Object) {
        val index = properties.getInteger("index")
        val count = properties.getInteger("count")
        // The count is updated before the notify call. For example, with 10 items, inserting at
        // index 3 with count 2 makes 12, then positions 3 and 4 are reported as inserted.
        adapter.setItemCount(adapter.itemCount + count)
        adapter.notifyItemRangeInserted(index, count)
    }

    private fun removeItems(adapter: CollectionViewAdapter, properties: V8Object) {
        val index = properties.getInteger("index")
        val count = properties.getInteger("count")
        // Nothing checks that count fits the current size. For example, 5 items minus 2 leaves 3.
        adapter.setItemCount(adapter.itemCount - count)
        adapter.notifyItemRangeRemoved(index, count)
    }

    private fun refreshItems(adapter: CollectionViewAdapter, properties: V8Object) {
        val index = properties.getInteger("index")
        val count = properties.getInteger("count")
        // The item count stays the same; only the given range is rebound.
        adapter.notifyItemRangeChanged(index, count)
    }

    private fun revealItem(collectionView: CollectionView, properties: V8Object) {
        val index = properties.getInteger("index")
        // Scrolling is animated unless animate is given as false.
        val shouldAnimate = properties.getBooleanOrNull("animate") ?: true
        val offsetInDip = properties.getFloatOrNull("offset")
        // The offset is converted from dip to pixels and rounded, for example 10.4 dip at density
        // 2 gives 21. It stays null when absent.
        val offset = offsetInDip?.run { toPixel(collectionView).roundToInt() }
        collectionView.scrollToPosition(index, shouldAnimate, offset)
    }

    private fun loadItems(adapter: CollectionViewAdapter, properties: V8Object) {
        // Replaces the whole count, and notifyDataSetChanged then rebinds every item.
        adapter.setItemCount(properties.getInteger("itemCount"))
        adapter.notifyDataSetChanged()
    }

    override fun listen(id: String, collectionView: CollectionView, event: String, listen: Boolean) {
        // Calls super first so the base view events are still handled.
        super.listen(id, collectionView, event, listen)
        // A true value installs a new listener in place of any earlier one; false clears it by
        // passing null.
        when (event) {
            "refresh" -> collectionView.setOnRefreshListener(if (listen) PullToRefreshListener(scope, collectionView) else null)
            "scroll" -> collectionView.setScrollListener(if (listen) ScrollListener(scope, collectionView) else null)
        }
    }

}
