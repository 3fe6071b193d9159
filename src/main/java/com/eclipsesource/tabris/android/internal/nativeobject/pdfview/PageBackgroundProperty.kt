/*
 * Maps the "pageBackground" array value to the PdfView's page background colour, and falls back to
 * white when it is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import android.graphics.Color

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

internal object PageBackgroundProperty : V8ArrayProperty<PdfView>("pageBackground",
    { pdfView, value -> pdfView.pageBackground = if (value != null) value.toColorInt() else
      Color.WHITE })
