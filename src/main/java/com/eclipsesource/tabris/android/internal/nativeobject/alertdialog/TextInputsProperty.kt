/*
 * Copies the dialog's "textInputs" array into a list of Strings, failing on non-string elements,
 * or clears it when the array is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.alertdialog

import com.eclipsesource.tabris.android.V8ArrayProperty

internal object TextInputsProperty : V8ArrayProperty<TabrisAlertDialog>(
    name = "textInputs",
    setter = { alertDialog, array ->
        alertDialog.textInputs = array?.let { values -> Array(values.length()) { i -> values.get(i) as String }.asList() }
    }
)
