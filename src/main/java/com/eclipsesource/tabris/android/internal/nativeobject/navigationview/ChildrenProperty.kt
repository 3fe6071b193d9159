/*
 * Applies an array of registry ids to a navigation view. Actions rebuild the toolbar menu and pick
 * the navigation action, and pages are matched by position against the view's stack. Only pages
 * that are not being removed count as positions in the stack.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.getSafe
import com.eclipsesource.tabris.android.internal.ktx.asSequence
import com.eclipsesource.tabris.android.internal.nativeobject.action.Action
import com.eclipsesource.tabris.android.internal.nativeobject.action.Action.Placement
import com.eclipsesource.tabris.android.internal.nativeobject.page.Page
import com.eclipsesource.v8.V8Array
import androidx.core.view.children

internal class ChildrenProperty(val scope: ActivityScope) : V8ArrayProperty<NavigationView>("children") {

  override fun set(navigationView: NavigationView, childrenIds: V8Array?) {
    // Ids that are missing from the registry become null and drop out of both casts, as do objects
    // of other types. A null array clears the menu, sets the navigation action to null and empties
    // the stack.
    val items = childrenIds?.asSequence<String>()
      ?.map { scope.objectRegistry.registryById.getSafe(it)?.nativeObject }
    val actions = items?.mapNotNull { it as? Action } ?: emptySequence()
    handleActions(navigationView, actions)
    val pages = items?.mapNotNull { it as? Page } ?: emptySequence()
    handlePages(navigationView, pages)
  }

  private fun handleActions(target: NavigationView, actions: Sequence<Action>) {
    // Clearing first stops actions that are left out of the new list from staying in the menu.
    target.toolbar.menu.clear()
    actions.filter { it.placement == Placement.DEFAULT || it.placement == Placement.OVERFLOW }
      .forEach { it.attachToMenu(target.toolbar) }
    // Only the first NAVIGATION action is used, and if there is none it is set to null.
    target.navigationAction = actions.filter { it.placement == Placement.NAVIGATION }.firstOrNull()
  }

  private fun handlePages(target: NavigationView, pages: Sequence<Page>) {
    val stack = target.stack
    // For alive pages [A,B] and children [B], index 0 holds A, so B is detached and added at index
    // 0. The loop below then removes the alive pages above index 0, top first.
    pages.forEachIndexed { index, page ->
      if (index >= stack.alivePagesCount) {
        stack.addPage(page)
      } else if (stack.alivePage(index) !== page) {
        // The page may sit elsewhere in this stack or in another one, so it is detached first.
        page.removeFromParent()
        stack.addPage(page, index)
      }
    }
    // drop pages beyond the new children count, from the top down
    for (i in stack.alivePagesCount - 1 downTo pages.count()) {
      stack.removePage(stack.alivePage(i)!!)
    }
  }

  /**
   * Refreshes the toolbar of the NavigationView that owned the page, so it shows that view's
   * remaining alive top page.
   */
  private fun Page.removeFromParent() {
    val stack = parent as? StackLayout
    stack?.removeView(this)
    (stack?.parent as? NavigationView)?.let { it.updateToolbar(it.stack.aliveTopPage) }
  }

}

/**
 * The page at the index among the pages that are not being removed.
 */
private fun StackLayout.alivePage(index: Int) = children.map { it as Page }
  .filterNot { it.hasTransitionFinishAction(Page.FinishAction.REMOVE_PAGE) }.elementAtOrNull(index)
