/*
 * Keeps a toolbar action's title, image, visibility and placement, and mirrors them onto a
 * MenuItem while it is attached to a menu. attachToMenu adds a new item with the current values
 * and a click listener. attachToNavigationAction only records the toolbar. detach undoes either
 * one, and each attach calls detach first, so an action is attached to at most one toolbar at a
 * time.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.action

import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.nativeobject.navigationview.TabrisToolbar

/**
 * A toolbar action: a menu item (placement DEFAULT, or OVERFLOW in the overflow menu) or the
 * toolbar's navigation action (NAVIGATION). Choosing it reaches JS as "select".
 */
open class Action(private val scope: ActivityScope) {

  enum class Placement(private val id: String) {
    DEFAULT("default"),
    OVERFLOW("overflow"),
    NAVIGATION("navigation");

    companion object {
      /**
       * An unknown or null id gives null. ActionHandler then falls back to DEFAULT.
       */
      fun find(id: String?) = values().firstOrNull { it.id == id }
    }
  }

  var placement = Placement.DEFAULT
  var title: String? = null
    set(value) {
      field = value
      menuItem?.title = value
    }
  var image: Drawable? = null
    set(value) {
      field = value
      menuItem?.icon = value
      // The toolbar updates its actions whenever the image or visibility changes, even when no
      // menu item exists, as for a navigation action.
      toolbar?.updateActions()
    }
  var visible = true
    set(value) {
      field = value
      menuItem?.isVisible = value
      toolbar?.updateActions()
    }
  protected var menuItem: MenuItem? = null
  private var toolbar: TabrisToolbar? = null

  internal open fun attachToMenu(toolbar: TabrisToolbar) {
    detach()
    this.toolbar = toolbar
    // generateViewId gives each item its own id, which detach later uses to remove just this item.
    menuItem = toolbar.menu.add(0, View.generateViewId(), 0, title).apply {
      icon = image
      isVisible = visible
      // placement is read only here, so a change takes effect on the next attach.
      setShowAsAction(createShowAsActionFlags())
      setOnMenuItemClickListener {
        scope.remoteObject(this@Action)?.notify("select")
        true
      }
    }
    toolbar.updateActions()
  }

  internal fun attachToNavigationAction(toolbar: TabrisToolbar) {
    detach()
    this.toolbar = toolbar
  }

  /**
   * Leaves the toolbar: the menu item goes, and the navigation action is unset.
   */
  fun detach() {
    val toolbar = toolbar ?: return
    this.toolbar = null
    menuItem?.let { toolbar.menu.removeItem(it.itemId) }
    menuItem = null
    // Identity check: the navigation action is cleared only if it is still this action and not
    // another one set since.
    if (toolbar.navigationAction === this) {
      toolbar.navigationAction = null
    }
  }

  open fun createShowAsActionFlags() =
    if (placement == Placement.OVERFLOW) MenuItem.SHOW_AS_ACTION_NEVER else MenuItem.SHOW_AS_ACTION_IF_ROOM
}
