/*
 * Sets the toolbar background from the toolbarColor array; a null array falls back to the theme's
 * colorPrimary.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import android.graphics.drawable.ColorDrawable
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

/**
 * Only a setter is passed here.
 */
internal object ToolbarColorProperty : V8ArrayProperty<NavigationView>("toolbarColor", setter = { view, array ->
  val color = array?.toColorInt() ?: view.context.getColorFromAttr(android.R.attr.colorPrimary)
  view.toolbar.background = ColorDrawable(color)
})
