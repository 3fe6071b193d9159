/*
 * Feeds the collection view by asking its remote object about each item. "requestInfo" gives a
 * type and height per position, "createCell" names a registered widget to use as a new cell, and
 * "updateCell" lets the remote side fill a cell for an index. getItemViewType stores each
 * position's description, and onBindViewHolder later reads the height back from it. The item count
 * changes only through setItemCount.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.getSafe
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite
import com.eclipsesource.v8.V8Object
import kotlin.math.roundToInt

internal class CollectionViewAdapter(
    private val scope: ActivityScope,
    private val collectionView: CollectionView
) : RecyclerView.Adapter<CollectionViewAdapter.ViewHolder>() {

    companion object {
        private const val ITEM_HEIGHT_AUTO: Int = -1
    }

    /**
     * Setting this value does not itself notify the RecyclerView of any change.
     */
    private var itemCount = 0
    /**
     * Keyed by adapter position and overwritten each time that position's type is requested.
     */
    private val itemViewDescriptions = SparseArray<ItemViewDescription>()

    override fun getItemViewType(position: Int): Int {
        val remoteObject = scope.remoteObject(collectionView)
        val description = createItemViewDescription(remoteObject?.notify("requestInfo", "index", position))
        itemViewDescriptions.put(position, description)
        return description.type
    }

    /**
     * When requestInfo returns no V8Object, for example when no remote object is found, the item
     * falls back to type 0 and a height of 48 converted by toPixel and rounded.
     */
    private fun createItemViewDescription(properties: Any?): ItemViewDescription {
        return when(properties) {
            is V8Object -> ItemViewDescription(
                type = properties.getInteger("type"),
                height = getItemHeight(properties)
            )
            else -> ItemViewDescription(
                type = 0,
                height = 48.toPixel(scope).roundToInt()
            )
        }
    }

    private fun getItemHeight(properties: V8Object): Int {
        val height = properties.getInteger("height")
        // A height of -1 means automatic and maps to WRAP_CONTENT. Any other value, for example
        // 50, is converted by toPixel and rounded to whole pixels.
        return if (height != ITEM_HEIGHT_AUTO) {
            height.toPixel(scope).roundToInt()
        } else {
            WRAP_CONTENT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val remoteObject = scope.remoteObject(collectionView)
        val widgetId = remoteObject?.notify("createCell", "type", viewType) as? String
        val nativeObject = scope.objectRegistry.registryById.getSafe(widgetId)?.nativeObject
        // If the registry holds no View for the returned id, a blank View is used so the holder
        // can still be built.
        val itemView = nativeObject as? View ?: View(scope.activity)
        return ViewHolder(itemView, widgetId)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val remoteObject = scope.remoteObject(collectionView)
        // The widget id recorded at creation tells the remote side which cell to fill for this
        // index.
        remoteObject?.notify("updateCell", mapOf("widget" to holder.widgetId, "index" to position))
        val height = itemViewDescriptions[position].height
        // Copies the enabled state recorded by CollectionView onto each bound cell.
        holder.itemView.isEnabled = collectionView.enabledByTabris
        // Cells always span the full width, and only their height varies per position.
        holder.itemView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, height)
        (holder.itemView as? Composite)?.apply { applyChildLayoutParams() }
    }

    override fun getItemCount() = itemCount

    fun setItemCount(size: Int) {
        this.itemCount = size
    }

    @VisibleForTesting
    internal fun setItemViewDescription(index: Int, itemViewDescription: ItemViewDescription) {
        itemViewDescriptions.put(index, itemViewDescription)
    }

    @VisibleForTesting
    internal fun getItemViewDescription(index: Int): ItemViewDescription {
       return itemViewDescriptions[index]
    }

    class ItemViewDescription(
        var type: Int,
        var height: Int
    )

    class ViewHolder(
        view: View,
        val widgetId: String?
    ) : RecyclerView.ViewHolder(view)
}
