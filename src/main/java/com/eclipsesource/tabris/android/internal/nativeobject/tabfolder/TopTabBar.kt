/*
 * A Material TabLayout that serves as a TabFolder's tab bar. The tab mode and indicator setters
 * pass their values straight to the layout. The two tint colors are always applied as a pair to
 * both tab text and tab icons. A DataSetObserver on the folder's adapter refreshes badges whenever
 * the adapter reports a change. Reselecting the current tab fires the folder's selection event.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.database.DataSetObserver
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.google.android.material.tabs.TabLayout

@SuppressLint("ViewConstructor")
class TopTabBar(context: Context, private val tabFolder: TabFolder): TabLayout(context), TabBar,
    TabLayout.OnTabSelectedListener {

  override var tabMode: TabFolder.TabMode = TabFolder.TabMode.FIXED
    set(value) {
      when (value) {
        TabFolder.TabMode.FIXED -> setTabMode(MODE_FIXED)
        TabFolder.TabMode.SCROLLABLE -> setTabMode(MODE_SCROLLABLE)
      }
      field = value
    }

  /**
   * Starts from the layout's default text color, or from a fixed ARGB fallback when no text colors
   * are set.
   */
  override var tabTintColor: Int = tabTextColors?.defaultColor ?: 0x89000000.toInt()
    set(value) {
      field = value
      updateTabTintColors()
    }
  /**
   * Defaults to the theme's colorAccent until the folder overrides it.
   */
  override var selectedTabTintColor: Int = context.getColorFromAttr(android.R.attr.colorAccent)
    set(value) {
      field = value
      updateTabTintColors()
    }
  override var selectedTabIndicatorTintColor: Int = 0
    set(value) {
      field = value
      setSelectedTabIndicatorColor(value)
    }

  init {
    addOnTabSelectedListener(this)
    tabFolder.adapter.registerDataSetObserver(object: DataSetObserver() {
      override fun onChanged() {
        updateBadges()
      }
    })
  }

  private fun updateTabTintColors() {
    setTabTextColors(tabTintColor, selectedTabTintColor)
    setIconColor(tabTintColor, selectedTabTintColor)
  }

  private fun setIconColor(defaultColor: Int, selectedColor: Int) {
    // The selected state comes first because a ColorStateList uses the first matching state set.
    // The empty set matches any state, so unselected icons get defaultColor.
    val colorStateList =
        ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(selectedColor, defaultColor))
    // Only icons of tabs that exist at call time are tinted; a tab with no icon is skipped.
    for (i in 0 until tabCount) {
      getTabAt(i)?.icon?.let { tabIcon ->
        DrawableCompat.setTintList(tabIcon, colorStateList)
      }
    }
  }

  override fun setIcon(position: Int, icon: Drawable?){
    getTabAt(position)?.setIcon(icon)
  }

  override fun onTabSelected(tab: Tab) {

  }

  /**
   * Tapping the tab that is already selected reports the folder's current selectedPosition again
   * as a selection event.
   */
  override fun onTabReselected(tab: Tab?) {
    tabFolder.fireSelectionEvent(tabFolder.selectedPosition)
  }

  override fun onTabUnselected(tab: Tab) {
  }

  override fun setSelectedTabPosition(position: Int) {

  }

  override fun updateBadges() {
    // Pairs each visible tab with the bar tab at the same index and skips indexes the bar lacks. A
    // badge count above zero shows that number, recolored only when badgeColor is set. A count of
    // zero or less removes the badge; for example, badge 3 shows "3", and badge 0 clears it.
    tabFolder.adapter.visibleTabs.forEachIndexed { index, tab ->
      getTabAt(index)?.let { itemTab ->
        if (tab.badge > 0) {
          itemTab.orCreateBadge.apply {
            isVisible = true
            number = tab.badge
            tab.badgeColor?.let { backgroundColor = it }
          }
        } else {
            itemTab.removeBadge()
        }
      }
    }
  }
}
