/*
 * Shows or hides both recycler view scrollbars together. Null counts as visible.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import com.eclipsesource.tabris.android.BooleanProperty

internal object ScrollbarVisibleProperty : BooleanProperty<CollectionView>("scrollbarVisible", { collectionView, visible ->
    collectionView.recyclerView.isHorizontalScrollBarEnabled = visible ?: true
    collectionView.recyclerView.isVerticalScrollBarEnabled = visible ?: true
})
