/*
 * Maps the remote "date" property onto DateDialog.date, which takes effect on the next open().
 */
package com.eclipsesource.tabris.android.internal.nativeobject.datedialog

import com.eclipsesource.tabris.android.LongProperty

object DateProperty : LongProperty<DateDialog>(
        name = "date",
        setter = { widget, date ->
            widget.date = date
        }
)
