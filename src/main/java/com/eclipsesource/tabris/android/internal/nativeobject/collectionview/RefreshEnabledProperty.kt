/*
 * Turns pull-to-refresh on or off. A null value turns it off.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import com.eclipsesource.tabris.android.BooleanProperty

internal object RefreshEnabledProperty : BooleanProperty<CollectionView>("refreshEnabled", { collectionView, refreshEnabled ->
    collectionView.refreshEnabled = refreshEnabled ?: false
})
