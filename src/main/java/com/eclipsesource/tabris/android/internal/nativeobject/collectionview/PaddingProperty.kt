/*
 * Applies padding to the inner recyclerView instead of the collection view itself, and reuses the
 * general view padding logic for it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.collectionview

import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.nativeobject.view.PaddingProperty as ViewPaddingProperty
import com.eclipsesource.v8.V8Object

internal object PaddingProperty : V8ObjectProperty<CollectionView>("padding") {

    override fun set(collectionView: CollectionView, padding: V8Object?) {
        // A null padding is passed unchanged to the general padding property.
        ViewPaddingProperty.set(collectionView.recyclerView, padding)
    }

}
