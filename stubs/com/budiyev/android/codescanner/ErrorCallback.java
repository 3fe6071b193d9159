/*
 * Stand-in for the code scanner library (com.budiyev.android.codescanner), which no registry here
 * serves; only the members that the devtools use. The camera is a device this machine lacks: the
 * scanner opens none, so no frame is ever decoded.
 */
package com.budiyev.android.codescanner;

/** Told when the camera fails. */
public interface ErrorCallback {
  void onError(Throwable error);
}
