/*
 * Stores the "title" string on the sheet, using an empty string when the value is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.actionsheet

import com.eclipsesource.tabris.android.StringProperty

internal object TitleProperty : StringProperty<ActionSheet>(
    name = "title", { actionSheet, value ->
        actionSheet.title = value ?: ""
    }
)
