package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.internal.ktx.toPixel

/**
 * The value is converted to pixels for the PdfView. Null resets it to zero.
 */
internal object PageElevationProperty : FloatProperty<PdfView>("pageElevation",
    { pdfView, value -> pdfView.pageElevation = if (value != null) value.toPixel(pdfView) else 0f })
