/*
 * Binds the JS "selection" string to the folder's selectedTab, both when writing it and when
 * reading it back.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import com.eclipsesource.tabris.android.StringProperty

object SelectionProperty : StringProperty<TabFolder>(
  "selection",
  { tabFolder, value -> tabFolder.selectedTab = value },
  { tabFolder -> tabFolder.selectedTab }
)
