/*
 * Maps the tabMode string onto TabFolder.TabMode, using FIXED whenever TabMode.find returns null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import com.eclipsesource.tabris.android.StringProperty

object TabModeProperty: StringProperty<TabFolder>("tabMode", { view, value ->
  view.tabMode = TabFolder.TabMode.find(value) ?: TabFolder.TabMode.FIXED
})
