/*
 * Sets the tint from a color array, or from the theme's colorPrimary when the array is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.progressbar

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

/**
 * The tint shows only while the state is NORMAL, because paused and error use theme colors
 * instead.
 */
object TintColorProperty : V8ArrayProperty<ProgressBar>("tintColor", { progressBar, values ->
  progressBar.tintColor = values?.toColorInt()
    ?: progressBar.context.getColorFromAttr(android.R.attr.colorPrimary)
})
