/*
 * Connects the "tabris.ActionSheet" type to ActionSheet instances. create ignores the id and the
 * initial properties. "open" shows the sheet as a fragment through the activity's support fragment
 * manager. "close" and destroy both dismiss it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.actionsheet

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.v8.V8Object

internal open class ActionSheetHandler(private val scope: ActivityScope) : ObjectHandler<ActionSheet> {
    override val type: String = "tabris.ActionSheet"

    override fun create(id: String, properties: V8Object): ActionSheet {
        return ActionSheet(scope)
    }

    override fun call(actionSheet: ActionSheet, method: String, properties: V8Object): Unit? {
        return when (method) {
            "open" -> actionSheet.show(scope.activity.supportFragmentManager, ActionSheet::class.java.simpleName)
            "close" -> actionSheet.dismiss()
            else -> null
        }
    }

    override fun destroy(actionSheet: ActionSheet) {
        actionSheet.dismiss()
    }

    /**
     * Built lazily because ActionsProperty needs the scope, while the other two are shared
     * objects.
     */
    override val properties: List<Property<*, *>> by lazy {
        listOf(ActionsProperty(scope), MessageProperty, TitleProperty)
    }
}
