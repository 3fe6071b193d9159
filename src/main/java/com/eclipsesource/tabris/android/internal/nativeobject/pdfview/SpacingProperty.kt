/*
 * Maps the "spacing" float onto PdfView.spacing through toPixel and rounding, using 0 when the
 * value is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import kotlin.math.roundToInt

internal object SpacingProperty : FloatProperty<PdfView>("spacing", {
  pdfView, value -> pdfView.spacing = value?.toPixel(pdfView)?.roundToInt() ?: 0
})
