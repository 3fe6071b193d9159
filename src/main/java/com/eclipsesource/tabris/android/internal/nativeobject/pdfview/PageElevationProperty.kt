package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.internal.ktx.toPixel

/**
 * The value is converted to pixels for the receiver. Null resets it to zero.
 */
internal object PageElevationProperty : FloatProperty<PdfView>("pageElevation",
    { receiver, value -> receiver.pageElevation = if (value != null) value.toPixel(receiver) else 0f })
