/*
 * Exposes the toolbar action color of a navigation view as an array property, converting between a
 * color tuple and a color int.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.toColorTuple

internal object ActionColorProperty : V8ArrayProperty<NavigationView>("actionColor",
  setter = { target, value -> target.toolbar.actionColor = value?.toColorInt() },
  getter = { target -> target.toolbar.actionColor?.toColorTuple() }
)
