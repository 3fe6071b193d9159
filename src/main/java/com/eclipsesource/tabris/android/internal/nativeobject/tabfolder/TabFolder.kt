/*
 * Lays out a tab bar and a ViewPager in a vertical LinearLayout. The bar goes above or below the
 * pager according to the tab position, or is a no-op when hidden. The pager's adapter supplies the
 * visible tabs. Page changes update the bar's selected tab and send the selection to JS, and the
 * tint, mode and paging settings are passed on to the bar and the pager.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.eclipsesource.tabris.android.ActivityScope
import com.google.android.material.tabs.TabLayout

/**
 * Pages of tabs with a tab bar on top, at the bottom or none; a changed selection reaches JS as
 * "select" {selection: tab id}.
 */
@SuppressLint("ViewConstructor")
class TabFolder(private val scope: ActivityScope, tabPosition: TabPosition) : LinearLayout(scope.activity) {

  enum class TabPosition { TOP, BOTTOM, HIDDEN }

  enum class TabMode(private val id: String) {
    FIXED("fixed"),
    SCROLLABLE("scrollable");

    companion object {
      fun find(id: String?) = values().firstOrNull { it.id == id }
    }
  }

  val adapter = TabFolderAdapter()
  private val viewPager = TabFolderViewPager(context).also {
    it.id = View.generateViewId()
    it.adapter = adapter
  }
  val tabBar: TabBar = when (tabPosition) {
    // Only the top bar is linked to the pager; the bottom bar receives the scope and this folder
    // instead.
    TabPosition.TOP -> TopTabBar(context, this).also { it.setupWithViewPager(viewPager) }
    TabPosition.BOTTOM -> BottomTabBar(scope, this)
    TabPosition.HIDDEN -> NoOpTabBar()
  }

  init {
    orientation = VERTICAL
    (tabBar as? TabLayout)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
    // A height of 0 with weight 1 gives the pager all the space the bar leaves.
    addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    (tabBar as? BottomTabBar)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
    viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
      override fun onPageSelected(position: Int) {
        // Runs for swipes and for changes through selectedPosition alike, whenever the page
        // actually changes.
        tabBar.setSelectedTabPosition(position)
        fireSelectionEvent(position)
      }
    })
  }

  var selectedPosition: Int
    get() = viewPager.currentItem
    set(value) {
      viewPager.currentItem = value
    }

  /**
   * The id of the selected tab; setting an unknown id changes nothing.
   */
  var selectedTab: String?
    get() = adapter.visibleTabs.getOrNull(selectedPosition)?.let { scope.remoteObject(it)?.id }
    set(value) {
      // Matches the remote id of each visible tab; -1 from indexOfFirst means no match, so nothing
      // is set.
      adapter.visibleTabs.indexOfFirst { scope.remoteObject(it)?.id == value }.takeIf { it >= 0 }?.let { selectedPosition = it }
    }

  var pagingEnabled: Boolean
    get() = viewPager.pagingEnabled
    set(value) {
      viewPager.pagingEnabled = value
    }

  var tabTintColor: Int
    get() = tabBar.tabTintColor
    set(value) {
      tabBar.tabTintColor = value
    }

  var selectedTabTintColor: Int
    get() = tabBar.selectedTabTintColor
    set(value) {
      tabBar.selectedTabTintColor = value
    }

  var selectedTabIndicatorTintColor: Int?
    get() = tabBar.selectedTabIndicatorTintColor
    set(value) {
      tabBar.selectedTabIndicatorTintColor = value ?: 0
    }

  var tabMode: TabMode
    get() = tabBar.tabMode
    set(value) {
      tabBar.tabMode = value
    }

  /**
   * The selection is null when no visible tab sits at the position or that tab has no remote
   * object.
   */
  fun fireSelectionEvent(position: Int) {
    scope.remoteObject(this)?.notify("select", "selection",
      adapter.visibleTabs.getOrNull(position)?.let { scope.remoteObject(it)?.id })
  }

  fun notifyDataSetChanged() {
    adapter.notifyDataSetChanged()
    // Icons are set again after the adapter change, because the indexes of visible tabs may have
    // shifted.
    adapter.visibleTabs.forEachIndexed { index, tab -> tabBar.setIcon(index, tab.icon) }
  }

  fun updateBadges() = tabBar.updateBadges()
}
