package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import com.eclipsesource.tabris.android.BooleanProperty

/**
 * Null hides the indicator; the getter reports the current refreshing state.
 */
internal object RefreshIndicatorProperty : BooleanProperty<CollectionView>("refreshIndicator", { v, n ->
    v.isRefreshing = n ?: false
}, { v ->
    v.isRefreshing
})
