/*
 * Registers the tabris.RefreshComposite type and creates a new RefreshComposite for each instance.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.refreshcomposite

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.tabris.android.replaceOrAdd
import com.eclipsesource.v8.V8Object

internal open class RefreshCompositeHandler(private val scope: ActivityScope) : ViewHandler<RefreshComposite>(scope) {

    override val type: String = "tabris.RefreshComposite"

    override val properties: List<Property<*, *>> by lazy {
        // Keeps the inherited view properties, swaps in a children property that targets the inner
        // composite, and adds the two refresh flags. The list is built once, on first access.
        super.properties
            .replaceOrAdd(ChildrenProperty(scope))
            .plus(listOf(RefreshEnabledProperty, RefreshIndicatorProperty))
    }

    override fun create(id: String, properties: V8Object): RefreshComposite {
        return RefreshComposite(scope)
    }
}
