/*
 * Maps the drawerActionVisible boolean property onto the navigation view.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import com.eclipsesource.tabris.android.BooleanProperty

internal object DrawerActionVisibleProperty : BooleanProperty<NavigationView>(
    name = "drawerActionVisible",
    setter = { target, visible -> target.drawerActionVisible = visible == true },
)
