/*
 * Sets the bar's state from its id, and a null or unknown id falls back to NORMAL.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.progressbar

import com.eclipsesource.tabris.android.StringProperty

object StateProperty : StringProperty<ProgressBar>("state", { progressBar, state ->
  progressBar.state = ProgressBar.State.find(state) ?: ProgressBar.State.NORMAL
})
