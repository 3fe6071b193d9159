package com.eclipsesource.tabris.android

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The activity's root view: the app's content, an app drawer at the start and the devtools
 * console as drawer at the end.
 */
class TabrisView(context: Context) : DrawerLayout(context) {

  /**
   * The app's root content, shown below the drawers.
   */
  var contentView: View? = null
    set(value) {
      field?.let { removeView(it) }
      field = value
      if (value != null) {
        (value.parent as? android.view.ViewGroup)?.removeView(value)
        addView(value, 0, LayoutParams(MATCH_PARENT, MATCH_PARENT))
      }
    }

  fun openEndDrawer() = openDrawer(GravityCompat.END)

  fun closeEndDrawer() = closeDrawer(GravityCompat.END)

  /**
   * Opens the drawer at the start, if the app has one.
   */
  fun openAppDrawer() {
    val gravity = GravityCompat.getAbsoluteGravity(GravityCompat.START, layoutDirection)
    if (children.any { (it.layoutParams as LayoutParams).gravity and Gravity.HORIZONTAL_GRAVITY_MASK == gravity }) {
      openDrawer(GravityCompat.START)
    }
  }
}
