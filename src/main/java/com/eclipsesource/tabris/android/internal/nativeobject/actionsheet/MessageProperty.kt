/*
 * Stores the "message" string on the sheet, using an empty string when the value is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.actionsheet

import com.eclipsesource.tabris.android.StringProperty

internal object MessageProperty : StringProperty<ActionSheet>(
    name = "message", { actionSheet, value ->
        actionSheet.message = value ?: ""
    }
)
