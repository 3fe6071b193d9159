/*
 * Maps the remote "minDate" property onto DateDialog.minDate, which takes effect on the next
 * open().
 */
package com.eclipsesource.tabris.android.internal.nativeobject.datedialog

import com.eclipsesource.tabris.android.LongProperty

object MinDateProperty : LongProperty<DateDialog>(
        name = "minDate",
        setter = { widget, minDate ->
            widget.minDate = minDate
        }
)
