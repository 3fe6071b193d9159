/*
 * Reports the toolbar height as the theme's actionBarSize while the toolbar is visible, and
 * otherwise 0.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import android.view.View
import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil

internal object ToolbarHeightProperty : AnyProperty<NavigationView>("toolbarHeight") {

  override fun get(navigationView: NavigationView): Any? {
    // Any visibility other than VISIBLE, including INVISIBLE, reports 0f.
    return if (navigationView.toolbar.visibility == View.VISIBLE) {
      val context = navigationView.context
      val resId = ThemeUtil.getAttrResId(context, android.R.attr.actionBarSize)
      // getDimension yields pixels, which toDip converts before returning.
      context.resources.getDimension(resId).toDip(navigationView)
    } else 0f
  }
}
