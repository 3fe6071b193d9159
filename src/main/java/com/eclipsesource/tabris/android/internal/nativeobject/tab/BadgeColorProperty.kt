/*
 * Maps the JavaScript badgeColor array to a color int on the tab; a null value clears it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tab

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object BadgeColorProperty : V8ArrayProperty<Tab>("badgeColor", { tab, color -> tab.badgeColor = color?.toColorInt() })
