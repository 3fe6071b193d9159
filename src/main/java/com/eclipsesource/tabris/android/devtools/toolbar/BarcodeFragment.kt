/*
 * A full-screen dialog that scans QR codes with the camera, hands the decoded text to
 * appLauncher.launchApp and then closes itself. onCreate applies the theme, onCreateView inflates
 * the binding, and onViewCreated styles the toolbar and status label, builds the CodeScanner and,
 * on newer Android versions, lays the content out under the system bars. The camera preview
 * follows the fragment lifecycle: it starts in onStart, stops in onStop and is released in
 * onDestroyView. Both a decode result and a camera error end by dismissing the dialog.
 */
package com.eclipsesource.tabris.android.devtools.toolbar

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.eclipsesource.tabris.android.devtools.AppLauncher
import com.eclipsesource.tabris.android.devtools.R
import com.eclipsesource.tabris.android.devtools.databinding.DevtoolsBarcodeScannerBinding
import com.eclipsesource.tabris.android.internal.ktx.toColorStateList
import com.eclipsesource.tabris.android.internal.ktx.toDimenFloat
import com.eclipsesource.tabris.android.internal.ktx.toDimenInt
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat

internal class BarcodeFragment(val appLauncher: AppLauncher) : DialogFragment() {

  /**
   * Set in onCreateView, so it may only be read from onViewCreated onward.
   */
  private lateinit var viewBinding: DevtoolsBarcodeScannerBinding
  /**
   * Stays null until onViewCreated, and the ?. calls in onStart, onStop and onDestroyView do
   * nothing while it is null.
   */
  private var codeScanner: CodeScanner? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.DevTools_BarcodeScannerTheme)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    viewBinding = DevtoolsBarcodeScannerBinding.inflate(inflater)
    return viewBinding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // initBarcodeScanner needs the view passed in, and setupWindowAppearance reads requireView, so
    // both run only after the view exists.
    initUi()
    initBarcodeScanner(view)
    setupWindowAppearance()
  }

  private fun initUi() {
    viewBinding.devtoolsBarcodeToolbar.setNavigationOnClickListener {
      dismiss()
    }
    viewBinding.devtoolsBarcodeStatus.apply {
      background = MaterialShapeDrawable().apply {
        fillColor = R.color.devtools_barcode_scanner_mask.toColorStateList(context)
        setCornerSize(R.dimen.devtools_barcode_status_corner_radius.toDimenFloat(context))
      }
    }
  }

  private fun initBarcodeScanner(view: View) {
    codeScanner = CodeScanner(requireContext(), viewBinding.devtoolsBarcodeScannerView)
        .apply {
          // Only QR codes are decoded, and other barcode formats are ignored.
          formats = listOf(BarcodeFormat.QR_CODE)
          decodeCallback = DecodeCallback { result ->
            requireActivity().runOnUiThread {
              appLauncher.launchApp(result.text)
              dismiss()
            }
          }
          errorCallback = ErrorCallback {
            requireActivity().runOnUiThread {
              Snackbar.make(view, "Camera error: ${it.message}", Snackbar.LENGTH_LONG).show()
              dismiss()
            }
          }
        }
  }

  private fun setupWindowAppearance() {
    // Below API 26 no insets listener is installed and the window keeps its default layout.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ViewCompat.setOnApplyWindowInsetsListener(requireView()) { _, windowInsets ->
        viewBinding.devtoolsBarcodeToolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
          // Pushes the toolbar down by the status bar height, so it is not drawn under that bar.
          topMargin = windowInsets.systemWindowInsetTop
        }
        viewBinding.devtoolsBarcodeStatus.updateLayoutParams<ViewGroup.MarginLayoutParams> {
          // The bottom margin is the base offset plus the navigation bar inset, so a 16px offset
          // and a 48px inset give 64px.
          bottomMargin = R.dimen.devtools_barcode_status_bottom_offset.toDimenInt(requireContext()) + windowInsets.systemWindowInsetBottom
        }
        // Returns the insets unchanged, so child views still receive them.
        windowInsets
      }
      // These flags let the layout draw behind the status and navigation bars, and the margins set
      // above are what keep the toolbar and status label clear of them.
      requireView().systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }
  }

  override fun onStart() {
    super.onStart()
    codeScanner?.startPreview()
  }

  override fun onStop() {
    super.onStop()
    codeScanner?.stopPreview()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Frees the camera when the view goes away.
    codeScanner?.releaseResources()
  }

}
