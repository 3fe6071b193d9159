/*
 * Sends a swipe-to-refresh gesture to JavaScript as a refresh event on the collection view's
 * remote object. Nothing is sent if no remote object is found.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.eclipsesource.tabris.android.Scope

internal class PullToRefreshListener(private val scope: Scope, private val collectionView: CollectionView) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        scope.remoteObject(collectionView)?.notify("refresh")
    }

}
