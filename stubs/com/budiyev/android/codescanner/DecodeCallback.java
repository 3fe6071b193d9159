/*
 * Stand-in for the code scanner library (com.budiyev.android.codescanner), which no registry here
 * serves; only the members that the devtools use. The camera is a device this machine lacks: the
 * scanner opens none, so no frame is ever decoded.
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/** Told of each decoded code. */
public interface DecodeCallback {
  void onDecoded(Result result);
}
