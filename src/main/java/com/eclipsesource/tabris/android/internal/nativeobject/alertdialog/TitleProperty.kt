/*
 * Forwards the "title" value unchanged to the alert dialog's title.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.alertdialog

import com.eclipsesource.tabris.android.StringProperty

internal object TitleProperty : StringProperty<TabrisAlertDialog>(
    name = "title",
    setter = { alertDialog, title -> alertDialog.title = title }
)
