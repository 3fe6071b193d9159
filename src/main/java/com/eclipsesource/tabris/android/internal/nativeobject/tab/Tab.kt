/*
 * Holds one tab page as a Composite view and keeps the owning TabFolder in sync with its
 * tab-specific state. Title, icon, selectedIcon and badgeColor changes call notifyDataSetChanged
 * on the folder, while badge changes call updateBadges on it. Each of these refreshes is skipped
 * while tabFolder is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tab

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite
import com.eclipsesource.tabris.android.internal.nativeobject.tabfolder.TabFolder

@SuppressLint("ViewConstructor")
class Tab(scope: ActivityScope) : Composite(scope) {

    var tabFolder: TabFolder? = null
        set(value) {
            field = value
            // The tab takes the folder's enabled state on attach, and detaching (null) re-enables
            // it.
            isEnabled = field?.isEnabled ?: true
        }

    var viewId: Int? = null
    var title: String? = null
        set(value) {
            field = value
            updateTabFolder()
        }
    var icon: Drawable? = null
        set(value) {
            field = value
            updateTabFolder()
        }
    var selectedIcon: Drawable? = null
        set(value) {
            field = value
            updateTabFolder()
        }
    var badge: Int = 0
        set(value) {
            field = value
            // Badges refresh through updateBadges instead of a full data-set change.
            tabFolder?.updateBadges()
        }
    var badgeColor: Int? = null
        set(value) {
            field = value
            updateTabFolder()
        }

    /**
     * Clearing tabFolder goes through its setter, so the tab is also re-enabled.
     */
    fun detach() {
        tabFolder = null
        viewId = null
    }

    private fun updateTabFolder() {
        tabFolder?.notifyDataSetChanged()
    }
}
