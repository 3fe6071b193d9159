/*
 * Links the "tabris.PdfView" type to a PdfView inflated from the pdf_view layout. It adds page
 * background, elevation, spacing, source and zoom properties to the base view properties.
 * Destroying the widget also closes the view's adapter, which frees its renderer.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import android.annotation.SuppressLint

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.v8.V8Object

class PdfViewHandler(private val scope: ActivityScope) : ViewHandler<PdfView>(scope) {

  override val type = "tabris.PdfView"
  override val properties: List<Property<*, *>> by lazy {
    super.properties +
      listOf(
        PageBackgroundProperty,
        PageElevationProperty,
        SpacingProperty,
        SrcProperty(scope),
        ZoomEnabledProperty
      )
  }

  @SuppressLint("InflateParams")
  override fun create(id: String, properties: V8Object) =
    scope.activity.layoutInflater.inflate(R.layout.pdf_view, null) as PdfView

  override fun destroy(pdfView: PdfView) {
    super.destroy(pdfView)
    // Closing releases the current adapter's renderer and executor, and detaches the adapter.
    pdfView.close()
  }
}
