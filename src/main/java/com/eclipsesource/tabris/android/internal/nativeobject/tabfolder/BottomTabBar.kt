/*
 * A bottom navigation bar that shows the tab folder adapter's visible tabs as menu items and
 * reports user taps back to the folder. At construction it registers an observer on the adapter.
 * On each data-set change the observer rebuilds the menu, as long as the tab count fits within
 * maxItemCount. It gives every tab a fresh view id, uses that id as the menu item id, and copies
 * over the icon, enabled state and badge. The current selection is held as a MenuItem reference,
 * and positions are found by scanning the menu. Both tint setters rebuild one ColorStateList that
 * is applied to item text and icons alike.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.javascript.Console
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.nativeobject.tab.Tab
import com.google.android.material.bottomnavigation.BottomNavigationView

@SuppressLint("ViewConstructor")
class BottomTabBar(private val scope: ActivityScope, private val tabFolder: TabFolder) :
  BottomNavigationView(scope.activity),
  TabBar,
  BottomNavigationView.OnNavigationItemSelectedListener {

  /**
   * Null until something is selected, and also after a rebuild replaces the items, so
   * getSelectedTabPosition then yields -1.
   */
  private var selectedItem: MenuItem? = null

  /**
   * Defaults to the theme's colorPrimary; each assignment reapplies the tint list.
   */
  override var selectedTabTintColor: Int = context.getColorFromAttr(android.R.attr.colorPrimary)
    set(value) {
      field = value; updateTabColor()
    }

  override var tabTintColor: Int = 0
    set(value) {
      field = value; updateTabColor()
    }

  override var selectedTabIndicatorTintColor: Int = 0

  override var tabMode: TabFolder.TabMode = TabFolder.TabMode.FIXED

  private val tabUpdateObserver = TabUpdateObserver()

  /**
   * The menu is not filled here; it is built on the first adapter change or by
   * setSelectedTabPosition.
   */
  init {
    // default tab tint is the text color of the inactive item text appearance
    val textAppearance = context.obtainStyledAttributes(itemTextAppearanceInactive, intArrayOf(android.R.attr.textColor))
    // White is the fallback when the style has no text color.
    tabTintColor = textAppearance.getColor(0, Color.WHITE)
    // A TypedArray has to be recycled once its values are read.
    textAppearance.recycle()
    tabFolder.adapter.registerDataSetObserver(tabUpdateObserver)
    setOnNavigationItemSelectedListener(this)
    updateTabColor()
  }

  private fun updateTabColor() {
    // The first matching state set wins, so checked items get selectedTabTintColor and the empty
    // set catches every other item with tabTintColor; putting the empty set first would tint
    // everything the same.
    val colorStateList = ColorStateList(
      arrayOf(
        intArrayOf(android.R.attr.state_checked),
        intArrayOf()
      ), intArrayOf(selectedTabTintColor, tabTintColor)
    )
    itemTextColor = colorStateList
    itemIconTintList = colorStateList
  }

  private inner class TabUpdateObserver : DataSetObserver() {
    override fun onChanged() {
      val tabs = tabFolder.adapter.visibleTabs
      // When there are too many tabs, the old menu stays as it was and only an error is logged.
      if (tabs.size <= maxItemCount) {
        this@BottomTabBar.menu.clear()
        for (tab in tabs) {
          // Each rebuild gives every tab a new id; updateBadges relies on tab.viewId to find that
          // tab's menu item.
          tab.viewId = View.generateViewId()
          val menuItem = this@BottomTabBar.menu.add(0, tab.viewId!!, 0, tab.title)
          menuItem.icon = tab.icon
          menuItem.isEnabled = tab.isEnabled
          updateBadge(tab, menuItem)
        }
      } else {
        scope.console.print(
          Console.LogLevel.ERROR,
          "TabFolder with tabBarLocation 'bottom' only supports up to $maxItemCount tabs."
        )
      }
    }
  }

  /**
   * Compares each item with selectedItem using ==, returning the first index that matches, or -1.
   */
  override fun getSelectedTabPosition(): Int {
      for (position in 0 until menu.size()) {
        val menuItem = menu.getItem(position)
        if (menuItem == selectedItem) {
          return position
        }
      }
      return -1
    }

  /**
   * If the adapter count differs from the menu size, the menu is rebuilt first so that value
   * indexes current items; for example, with 3 tabs and an empty menu, the rebuild runs and then
   * getItem(value) is called.
   */
  override fun setSelectedTabPosition(value: Int) {
      val tabCount = tabFolder.adapter.count
      if (tabCount != menu.size()) {
        tabUpdateObserver.onChanged()
      }
      val menuItem = menu.getItem(value)
      menuItem.isChecked = true
      selectedItem = menuItem
    }

  /**
   * lastPosition is read before selectedItem changes; if the user taps the already selected tab at
   * position 1, both positions are 1, so a selection event is still fired explicitly.
   */
  override fun onNavigationItemSelected(item: MenuItem): Boolean {
    val lastPosition = getSelectedTabPosition()
    selectedItem = item
    val position = getSelectedTabPosition()
    tabFolder.selectedPosition = position
    if (position == lastPosition) {
      tabFolder.fireSelectionEvent(position)
    }
    return true
  }

  override fun setIcon(position: Int, icon: Drawable?) {
    // Positions at or past the menu size are ignored.
    if (position < menu.size()) {
      val item = menu.getItem(position)
      item.icon = icon
    }
  }

  /**
   * Tabs that never received a viewId are skipped.
   */
  override fun updateBadges() {
    tabFolder.adapter.visibleTabs.forEach { tab ->
      tab.viewId?.let { itemId ->
        val menuItem = menu.findItem(itemId)
        updateBadge(tab, menuItem)
      }
    }
  }

  /**
   * A badge count above zero creates or reuses the badge and shows the number; its color changes
   * only when badgeColor is non-null, and a zero or negative count removes the badge.
   */
  private fun updateBadge(tab: Tab, menuItem: MenuItem) {
    if (tab.badge > 0) {
      val badgeDrawable = getOrCreateBadge(menuItem.itemId)
      badgeDrawable.number = tab.badge
      tab.badgeColor?.let {
        badgeDrawable.backgroundColor = it
      }
    } else {
      removeBadge(menuItem.itemId)
    }
  }
}
