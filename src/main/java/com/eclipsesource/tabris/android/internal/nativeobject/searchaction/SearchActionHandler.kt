/*
 * Registers SearchAction under the type "tabris.SearchAction" by adding the message, proposals and
 * text properties to the inherited action properties. A new SearchAction is created for each id,
 * and the create properties are ignored.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.searchaction

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.nativeobject.action.ActionHandler
import com.eclipsesource.v8.V8Object

open class SearchActionHandler(private val scope: ActivityScope) : ActionHandler<SearchAction>(scope) {

    override val type = "tabris.SearchAction"

    override val properties: List<Property<SearchAction, *>> by lazy {
        super.properties + listOf(MessageProperty, ProposalsProperty, TextProperty)
    }

    override fun create(id: String, properties: V8Object) = SearchAction(scope)

    /**
     * Only "open" is handled; any other method name returns null.
     */
    override fun call(searchAction: SearchAction, method: String, properties: V8Object) = when (method) {
        "open" -> searchAction.open()
        else -> null
    }

}
