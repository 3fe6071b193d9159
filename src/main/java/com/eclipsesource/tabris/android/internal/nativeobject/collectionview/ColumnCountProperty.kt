/*
 * Sets the number of columns, ignoring null and values of zero or less, which leave the current
 * count unchanged.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import com.eclipsesource.tabris.android.IntProperty

internal object ColumnCountProperty : IntProperty<CollectionView>("columnCount", { collectionView, columnCount ->
    if(columnCount != null && columnCount > 0) {
        collectionView.setColumnCount(columnCount)
    }
})
