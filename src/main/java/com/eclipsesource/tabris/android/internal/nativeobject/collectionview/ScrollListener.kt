/*
 * Reports recycler view movement as scroll events. Each event carries deltaX and deltaY, converted
 * from pixels to dip, and goes to the collection view's remote object when one is found.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import androidx.recyclerview.widget.RecyclerView
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.toDip

internal open class ScrollListener(private val scope: Scope, private val collectionView: CollectionView) : RecyclerView.OnScrollListener() {

    /**
     * One map is reused for every event and cleared before it is filled again.
     */
    private val arguments = mutableMapOf<String, Any>()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Callbacks with no movement on either axis send nothing.
        if (dx != 0 || dy != 0) {
            arguments.clear()
            arguments["deltaX"] = dx.toDip(scope)
            arguments["deltaY"] = dy.toDip(scope)
            scope.remoteObject(collectionView)?.notify("scroll", arguments)
        }
    }

}
