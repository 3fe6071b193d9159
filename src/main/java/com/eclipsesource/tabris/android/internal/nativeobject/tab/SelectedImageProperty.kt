/*
 * Same loading path as ImageProperty, but the drawable becomes the tab's selectedIcon, and the
 * property takes an ActivityScope rather than a plain Scope.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tab

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.internal.image.Image

class SelectedImageProperty(private val scope: ActivityScope) : AnyProperty<Tab>("selectedImage", { tab, image ->
    scope.imageLoader.load(Image(scope, image), { drawable -> tab.selectedIcon = drawable })
})
