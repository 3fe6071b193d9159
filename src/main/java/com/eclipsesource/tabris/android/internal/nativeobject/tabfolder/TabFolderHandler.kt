/*
 * Binds the tabris.TabFolder type to native TabFolder views. It extends the inherited property
 * list with the folder-specific properties, once and lazily. It builds each folder with a tab bar
 * position read from the creation properties. On destroy, it destroys the folder's tabs through
 * the bridge before the folder itself.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.tabris.android.replaceOrAdd
import com.eclipsesource.v8.V8Object

open class TabFolderHandler(private val scope: ActivityScope) : ViewHandler<TabFolder>(scope) {

  override val type = "tabris.TabFolder"

  override val properties: List<Property<*, *>> by lazy {
    super.properties.replaceOrAdd(ChildrenProperty(scope))
        .plus(PagingProperty)
        .plus(SelectionProperty)
        .plus(SelectedTabIndicatorTintColorProperty)
        .plus(SelectedTabTintColorProperty)
        .plus(TabBarBackgroundProperty)
        .plus(TabBarElevationProperty)
        .plus(TabModeProperty)
        .plus(TabTintColorProperty)
  }


  override fun create(id: String, properties: V8Object): TabFolder {
    return TabFolder(scope, properties.getTabPosition())
  }

  private fun V8Object.getTabPosition(): TabFolder.TabPosition {
    // Any other value, including a missing tabBarLocation, falls back to TOP; for example "left"
    // gives TOP.
    return when (getStringOrNull("tabBarLocation")) {
      "bottom" -> TabFolder.TabPosition.BOTTOM
      "hidden" -> TabFolder.TabPosition.HIDDEN
      else -> TabFolder.TabPosition.TOP
    }
  }

  override fun destroy(tabFolder: TabFolder) {
    // Loops over a copy so that destroying tabs never walks the adapter's live list.
    val tabs = tabFolder.adapter.tabs.toList()
    for (tab in tabs) {
      scope.bridge.destroy(tab)
    }
    super.destroy(tabFolder)
  }

}
