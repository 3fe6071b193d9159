/*
 * Maps the script "text" property to SearchAction.setText, turning null into an empty string.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.searchaction

import com.eclipsesource.tabris.android.StringProperty

object TextProperty : StringProperty<SearchAction>(
        name = "text",
        setter = { searchAction: SearchAction, text: String? -> searchAction.setText(text ?: "") }
)
