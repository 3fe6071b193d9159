/*
 * Moves the bar to the client's "selection" with animation, and null means 0.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.progressbar

import com.eclipsesource.tabris.android.IntProperty

object SelectionProperty : IntProperty<ProgressBar>("selection", { progressBar, selection ->
  progressBar.setProgressCompat(selection ?: 0, true)
})
