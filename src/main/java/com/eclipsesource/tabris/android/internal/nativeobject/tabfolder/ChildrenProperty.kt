/*
 * Replaces a tab folder's tabs with the ones a JS array lists by id. Every existing tab is
 * detached and removed, then each id that resolves to a Tab in the object registry is appended and
 * linked back to the folder; other ids are skipped, and a null array leaves the folder empty.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.getSafe
import com.eclipsesource.tabris.android.internal.nativeobject.tab.Tab
import com.eclipsesource.v8.V8Array

class ChildrenProperty(val scope: ActivityScope) : V8ArrayProperty<TabFolder>("children") {
  override fun set(tabFolder: TabFolder, value: V8Array?) {
    tabFolder.adapter.tabs.forEach { tab -> tab.detach() }
    // Iterates over a copy, because removing from the adapter changes the list being walked.
    tabFolder.adapter.tabs.toList().forEach { tabFolder.adapter -= it }
    value?.let { children ->
      for (i in 0 until children.length()) {
        (scope.objectRegistry.registryById.getSafe(children[i] as String)?.nativeObject as? Tab)?.let { tab ->
          tabFolder.adapter += tab
          tab.tabFolder = tabFolder
        }
      }
    }
    // The folder is notified once, after all additions.
    tabFolder.notifyDataSetChanged()
  }
}
