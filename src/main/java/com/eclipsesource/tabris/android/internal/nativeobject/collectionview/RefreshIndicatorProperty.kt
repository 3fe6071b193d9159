/*
 * Sets and reads the refresh spinner through isRefreshing. A null value hides the spinner.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import com.eclipsesource.tabris.android.BooleanProperty

internal object RefreshIndicatorProperty : BooleanProperty<CollectionView>("refreshIndicator", { collectionView, refreshIndicator ->
    collectionView.isRefreshing = refreshIndicator ?: false
}, { collectionView ->
    collectionView.isRefreshing
})
