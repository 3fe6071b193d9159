/*
 * Applies the client's "maximum" to the bar, with null treated as 0.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.progressbar

import com.eclipsesource.tabris.android.IntProperty

object MaximumProperty : IntProperty<ProgressBar>("maximum", { progressBar, maximum ->
  progressBar.max = maximum ?: 0
})
