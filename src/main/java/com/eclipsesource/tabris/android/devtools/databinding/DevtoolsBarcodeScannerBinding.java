/*
 * Gives typed access to the views of layout devtools_barcode_scanner. inflate inflates the layout,
 * attaches it if asked and then calls bind, which finds each required child by id. The constructor
 * is private, so an instance only comes out of bind once all three views were found.
 */
package com.eclipsesource.tabris.android.devtools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.eclipsesource.tabris.android.devtools.R;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * The views of layout devtools_barcode_scanner, written by hand as viewBinding would generate them.
 */
public final class DevtoolsBarcodeScannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CodeScannerView devtoolsBarcodeScannerView;

  @NonNull
  public final MaterialToolbar devtoolsBarcodeToolbar;

  @NonNull
  public final TextView devtoolsBarcodeStatus;

  private DevtoolsBarcodeScannerBinding(@NonNull FrameLayout rootView, @NonNull CodeScannerView devtoolsBarcodeScannerView, @NonNull MaterialToolbar devtoolsBarcodeToolbar, @NonNull TextView devtoolsBarcodeStatus) {
    this.rootView = rootView;
    this.devtoolsBarcodeScannerView = devtoolsBarcodeScannerView;
    this.devtoolsBarcodeToolbar = devtoolsBarcodeToolbar;
    this.devtoolsBarcodeStatus = devtoolsBarcodeStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevtoolsBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevtoolsBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent, so the root gets layout params of the parent's
    // type, but it is not attached here and the root itself is returned.
    View root = inflater.inflate(R.layout.devtools_barcode_scanner, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevtoolsBarcodeScannerBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.devtools_barcode_scanner_view;
      CodeScannerView devtoolsBarcodeScannerView = rootView.findViewById(id);
      if (devtoolsBarcodeScannerView == null) {
        break missingId;
      }

      id = R.id.devtools_barcode_toolbar;
      MaterialToolbar devtoolsBarcodeToolbar = rootView.findViewById(id);
      if (devtoolsBarcodeToolbar == null) {
        break missingId;
      }

      id = R.id.devtools_barcode_status;
      TextView devtoolsBarcodeStatus = rootView.findViewById(id);
      if (devtoolsBarcodeStatus == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws a ClassCastException.
      return new DevtoolsBarcodeScannerBinding((FrameLayout) rootView, devtoolsBarcodeScannerView, devtoolsBarcodeToolbar, devtoolsBarcodeStatus);
    }
    // getResourceName gives the full resource name; example: a missing status view yields a
    // message naming devtools_barcode_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
