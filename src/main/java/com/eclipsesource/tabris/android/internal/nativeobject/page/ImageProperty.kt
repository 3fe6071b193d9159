/*
 * Loads a page image through the scope's image loader and stores the resulting drawable on the
 * page.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.page

import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.image.Image
import com.eclipsesource.tabris.android.internal.nativeobject.navigationview.NavigationView
import com.eclipsesource.tabris.android.internal.nativeobject.navigationview.StackLayout

internal class ImageProperty(private val scope: Scope) : AnyProperty<Page>("image", setter = { page, image ->
  scope.imageLoader.load(Image(scope, image), page) {
    page.image = it
    // The toolbar is refreshed only when the page is the alive top page of a StackLayout that sits
    // inside a NavigationView.
    if ((page.parent as? StackLayout)?.isAliveTopPage(page) == true) {
      (page.parent.parent as? NavigationView)?.updateToolbar(page)
    }
  }
})
