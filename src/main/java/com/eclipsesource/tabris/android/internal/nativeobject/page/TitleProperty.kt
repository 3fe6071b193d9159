/*
 * Stores a page's title and refreshes the NavigationView toolbar, but only when the page is the
 * alive top page of its StackLayout.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.page

import com.eclipsesource.tabris.android.StringProperty
import com.eclipsesource.tabris.android.internal.nativeobject.navigationview.NavigationView
import com.eclipsesource.tabris.android.internal.nativeobject.navigationview.StackLayout

internal object TitleProperty : StringProperty<Page>("title", setter = { page, title ->
  page.title = title
  if ((page.parent as? StackLayout)?.isAliveTopPage(page) == true) {
    (page.parent.parent as? NavigationView)?.updateToolbar(page)
  }
})
