/*
 * Registers the "tabris.Tab" type, builds Tab views and removes a destroyed tab from its folder's
 * adapter before the composite teardown.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tab

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.nativeobject.composite.CompositeHandler
import com.eclipsesource.tabris.android.replaceOrAdd
import com.eclipsesource.v8.V8Object

open class TabHandler(private val scope: ActivityScope) : CompositeHandler<Tab>(scope) {

    override val type: String = "tabris.Tab"

    override fun create(id: String, properties: V8Object) = Tab(scope)

    override fun destroy(tab: Tab) {
        // The adapter removal is skipped while the activity is finishing, but super.destroy runs
        // in both cases.
        if (!scope.activity.isFinishing) {
            tab.tabFolder?.adapter?.minusAssign(tab)
        }
        super.destroy(tab)
    }

    /**
     * Built lazily from the composite properties minus layoutData, passed through replaceOrAdd
     * with VisibleProperty, then extended with the five tab-specific properties.
     */
    override val properties: List<Property<*, *>> by lazy {
        (super.properties.filter { it.name != "layoutData" })
                .replaceOrAdd(VisibleProperty).plus(
                        listOf(
                                BadgeProperty,
                                BadgeColorProperty,
                                ImageProperty(scope),
                                SelectedImageProperty(scope),
                                TitleProperty
                        ))
    }
}
