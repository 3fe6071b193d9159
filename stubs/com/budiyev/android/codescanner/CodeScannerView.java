/*
 * Stand-in for the code scanner library (com.budiyev.android.codescanner), which no registry here
 * serves; only the members that the devtools use. The camera is a device this machine lacks: the
 * scanner opens none, so no frame is ever decoded.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the camera preview would show. */
public class CodeScannerView extends FrameLayout {

  public CodeScannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
