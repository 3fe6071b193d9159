package com.eclipsesource.tabris.android.internal.nativeobject.searchaction

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toList

/**
 * The suggestions offered below the search field; null offers none.
 */
object ProposalsProperty : V8ArrayProperty<SearchAction>("proposals", { searchAction, proposals ->
  searchAction.proposals = proposals?.toList<String>() ?: listOf()
}, { it.proposals })
