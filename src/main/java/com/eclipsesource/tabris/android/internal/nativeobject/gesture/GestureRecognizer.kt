/*
 * A touch listener that also exposes the view it serves.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gesture

import android.view.View

internal interface GestureRecognizer : View.OnTouchListener{
  val view: View
}
