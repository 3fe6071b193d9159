/*
 * Maps the JS "paging" boolean to the folder's pagingEnabled; null turns paging off.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import com.eclipsesource.tabris.android.BooleanProperty

object PagingProperty : BooleanProperty<TabFolder>(
  "paging",
  { tabFolder, value ->
    tabFolder.pagingEnabled = value ?: false
  }
)
