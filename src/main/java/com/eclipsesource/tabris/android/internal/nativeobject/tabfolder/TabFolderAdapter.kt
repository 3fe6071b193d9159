/*
 * Backs a ViewPager with Tab views: every added tab stays in one list, but only tabs whose
 * visibility is View.VISIBLE become pages. Count, titles, positions and instantiation are all
 * recomputed from that filtered list on each call. So hiding a tab shifts the page position of
 * every visible tab after it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.eclipsesource.tabris.android.internal.nativeobject.tab.Tab

open class TabFolderAdapter: PagerAdapter() {

  private val mutableTabs = mutableListOf<Tab>()
  val tabs: List<Tab>
    get() = mutableTabs
  val visibleTabs: List<Tab>
    get() = mutableTabs.filter { it.visibility == View.VISIBLE }

  operator fun plusAssign(tab: Tab) {
    mutableTabs.add(tab)
  }

  operator fun minusAssign(tab: Tab) {
    mutableTabs.remove(tab)
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val tab = visibleTabs[position]
    // Skips addView when the tab already sits in the container, so it is not added twice.
    if (tab.parent != container) {
      container.addView(tab)
    }
    return tab
  }

  override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
    container.removeView(item as View)
  }

  override fun isViewFromObject(view: View, candidate: Any): Boolean {
    return candidate === view
  }

  override fun getCount(): Int {
    return visibleTabs.size
  }

  /**
   * A tab that is hidden or removed gets POSITION_NONE, which tells the pager to drop its page
   * when the data set changes.
   */
  override fun getItemPosition(item: Any): Int {
    val index = visibleTabs.indexOf(item)
    return if (index > -1) index else POSITION_NONE
  }

  override fun getPageTitle(position: Int): String? {
    return visibleTabs[position].title
  }
}
