/*
 * Turns the JavaScript "actions" array into the sheet's list of Action entries, one per element
 * and in the same order. The new list replaces the previous one, and a null value gives an empty
 * list.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.actionsheet

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.image.Image
import com.eclipsesource.tabris.android.internal.ktx.asSequence
import com.eclipsesource.tabris.android.internal.ktx.getOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.v8.V8Object

internal class ActionsProperty(private val scope: Scope) : V8ArrayProperty<ActionSheet>(
    name = "actions", { actionSheet, value ->
        actionSheet.actions = if (value == null) emptyList() else value
            .asSequence<V8Object>()
            .map {
                // When find returns null for the style string, the action uses DEFAULT.
                val style = Action.Style.find(it.getStringOrNull("style")) ?: Action.Style.DEFAULT
                val actionTitle = it.getStringOrNull("title")
                // The title may stay null, and an Image is created even when the element has no
                // image.
                val actionImage = Image(scope, it.getOrNull("image"))

                Action(style, actionTitle, actionImage)
            }
            .toList()
    }
)
