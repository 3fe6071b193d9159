/*
 * Maps the pageAnimation string to a flag: any value other than "none" turns page transition
 * animation on.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import com.eclipsesource.tabris.android.StringProperty

internal object PageAnimationProperty : StringProperty<NavigationView>("pageAnimation", { navigationView, value ->
    navigationView.pageTransitionAnimated = value != "none"
})
