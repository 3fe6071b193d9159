/*
 * Maps the remote "maxDate" property onto DateDialog.maxDate, which takes effect on the next
 * open().
 */
package com.eclipsesource.tabris.android.internal.nativeobject.datedialog

import com.eclipsesource.tabris.android.LongProperty

object MaxDateProperty : LongProperty<DateDialog>(
        name = "maxDate",
        setter = { widget, maxDate ->
            widget.maxDate = maxDate
        }
)
