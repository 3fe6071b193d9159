package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import com.eclipsesource.tabris.android.BooleanProperty

internal object ScrollbarVisibleProperty : BooleanProperty<CollectionView>("scrollbarVisible", { v, n ->
    v.recyclerView.isHorizontalScrollBarEnabled = n ?: true
    /**
     * One flag controls both axes; null shows both scrollbars.
     */
    v.recyclerView.isVerticalScrollBarEnabled = n ?: true
})
