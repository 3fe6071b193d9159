/*
 * Forwards the title string to the tab, whose setter refreshes the owning folder.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tab

import com.eclipsesource.tabris.android.StringProperty

object TitleProperty : StringProperty<Tab>("title", { tab, title ->
    tab.title = title
})
