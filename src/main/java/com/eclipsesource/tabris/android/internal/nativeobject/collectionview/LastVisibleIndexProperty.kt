package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import com.eclipsesource.tabris.android.IntProperty

/**
 * Reports lastVisibleIndex from getLastVisibleItemPosition; only a getter is supplied.
 */
internal object LastVisibleIndexProperty : IntProperty<CollectionView>("lastVisibleIndex", getter = CollectionView::getLastVisibleItemPosition)
