/*
 * Sets the tab's badge count, with a null count stored as 0.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tab

import com.eclipsesource.tabris.android.IntProperty

object BadgeProperty : IntProperty<Tab>("badge", { tab, count -> tab.badge = count ?: 0 })
