/*
 * Exposes the status bar height as read-only, since no setter is given; the getter converts the
 * pixel height to dip with the scope's context.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.statusbar

import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.toDip

internal class HeightProperty(scope: Scope) : AnyProperty<StatusBar>(
  "height", null, { statusBar -> statusBar.height.toDip(scope.context) }
)
