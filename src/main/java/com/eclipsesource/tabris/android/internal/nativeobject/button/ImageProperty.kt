/*
 * Hands the image value to the scope's image loader, whose callback sets the result as the button
 * icon and then recomputes the padding.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.button

import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.image.Image

class ImageProperty(private val scope: Scope) :
  AnyProperty<TabrisButton>("image", { button, value -> with(button) {
    scope.imageLoader.load(Image(scope, value), this, { setIcon(it) ; updatePadding() })
  }})
