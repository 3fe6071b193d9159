package com.eclipsesource.tabris.android.internal.nativeobject.searchaction

import com.eclipsesource.tabris.android.StringProperty

/**
 * The hint of the search field; without one the action's title stands in.
 */
object MessageProperty : StringProperty<SearchAction>("message", { searchAction, message ->
  searchAction.setMessage(message)
}, { it.getMessage() })
