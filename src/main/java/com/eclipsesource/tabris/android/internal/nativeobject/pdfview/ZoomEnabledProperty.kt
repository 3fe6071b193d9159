/*
 * Sets PdfView.zoomable from the "zoomEnabled" boolean; a null value turns zooming off.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import com.eclipsesource.tabris.android.BooleanProperty

internal object ZoomEnabledProperty : BooleanProperty<PdfView>(
  "zoomEnabled", { pdfView, value -> pdfView.zoomable = value ?: false }
)
