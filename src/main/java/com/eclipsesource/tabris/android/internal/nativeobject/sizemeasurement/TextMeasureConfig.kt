/*
 * One text with its font to measure, unbounded in width and without markup unless set.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.sizemeasurement

import com.eclipsesource.tabris.android.Font

internal data class TextMeasureConfig(val text: String, var font: Font, var maxWidth: Float = Float.MAX_VALUE, var markupEnabled: Boolean = false)
