/*
 * Shows at most one long-duration snackbar at a time, tracked in a file-level variable.
 */
package com.eclipsesource.tabris.android.devtools

import com.eclipsesource.tabris.android.ActivityScope
import com.google.android.material.snackbar.Snackbar

private var snackbar: Snackbar? = null

fun showSnackbar(scope: ActivityScope, message: String) {
    // While one is showing, further messages are dropped, not queued.
    if (snackbar == null) {
        val newSnackbar = Snackbar.make(scope.tabrisView, message, Snackbar.LENGTH_LONG)
        newSnackbar
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // Clearing the reference on dismissal lets the next call show a new snackbar.
                    snackbar = null
                }
            })
            .show()
        snackbar = newSnackbar
    }
}
