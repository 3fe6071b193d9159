/*
 * Maps visible false to INVISIBLE, which keeps the tab's space, and maps true or null to VISIBLE,
 * then refreshes the folder.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tab

import android.view.View

import com.eclipsesource.tabris.android.BooleanProperty

object VisibleProperty : BooleanProperty<Tab>("visible", { tab, visible ->
    tab.visibility = if (visible == false) View.INVISIBLE else View.VISIBLE
    tab.tabFolder?.notifyDataSetChanged()
})
