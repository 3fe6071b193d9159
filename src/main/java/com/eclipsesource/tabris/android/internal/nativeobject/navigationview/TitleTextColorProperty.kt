/*
 * Binds titleTextColor to the toolbar title color; a null array sets the color to null, and the
 * getter then returns null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.toColorTuple

internal object TitleTextColorProperty : V8ArrayProperty<NavigationView>("titleTextColor", setter = { view, array ->
  view.toolbar.titleColor = array?.toColorInt()
}, getter = { view ->
  view.toolbar.titleColor?.toColorTuple()
})
