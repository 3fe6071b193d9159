/*
 * Binds the remote type tabris.DateDialog to DateDialog. It creates a dialog without reading
 * initial properties here, applies the date, minDate and maxDate properties, and forwards the open
 * and close calls.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.datedialog

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.v8.V8Object

open class DateDialogHandler(private val scope: ActivityScope) : ObjectHandler<DateDialog> {

    override val type = "tabris.DateDialog"

    override val properties: List<Property<*, *>> = listOf(
            DateProperty,
            MinDateProperty,
            MaxDateProperty
    )

    override fun create(id: String, properties: V8Object) = DateDialog(scope)

    /**
     * Unknown method names return null instead of failing.
     */
    override fun call(dateDialog: DateDialog, method: String, properties: V8Object) = when (method) {
        "open" -> dateDialog.open()
        "close" -> dateDialog.close()
        else -> null
    }

    /**
     * Dismisses any shown picker, which also sends "close".
     */
    override fun destroy(dateDialog: DateDialog) {
        dateDialog.close()
    }

}
