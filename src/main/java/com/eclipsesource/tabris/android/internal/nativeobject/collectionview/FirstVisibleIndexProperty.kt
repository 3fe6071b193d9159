package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import com.eclipsesource.tabris.android.IntProperty

/**
 * Reports firstVisibleIndex from getFirstVisibleItemPosition; only a getter is supplied.
 */
internal object FirstVisibleIndexProperty : IntProperty<CollectionView>("firstVisibleIndex", getter = CollectionView::getFirstVisibleItemPosition)
