/*
 * Applies the client's "minimum", with null as 0; the bar re-bases max and progress on it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.progressbar

import com.eclipsesource.tabris.android.IntProperty

object MinimumProperty : IntProperty<ProgressBar>("minimum", { progressBar, minimum ->
  progressBar.min = minimum ?: 0
})
