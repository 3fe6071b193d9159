/*
 * Resolves the image value through the scope's image loader and assigns the resulting drawable as
 * the tab's icon in the loader callback.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tab

import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.image.Image

class ImageProperty(private val scope: Scope) : AnyProperty<Tab>("image", { tab, image ->
    scope.imageLoader.load(Image(scope, image), { drawable -> tab.icon = drawable })
})
