/*
 * Routes the children of a refresh composite into its inner composite by delegating to the regular
 * composite children property.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.refreshcomposite

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.nativeobject.composite.ChildrenProperty as CompositeChildrenProperty

/**
 * The delegate defaults to a new composite children property built from the same scope.
 */
internal class ChildrenProperty(scope: ActivityScope, private val childrenProperty: CompositeChildrenProperty = CompositeChildrenProperty(scope)) : V8ArrayProperty<RefreshComposite>(
    "children",
    { refreshComposite, children -> with(refreshComposite) { childrenProperty.set(composite, children)  }}
)
