package com.eclipsesource.tabris.android.internal

import android.view.View

/**
 * A view that takes focus for the object it belongs to: [registeredObject] is the view registered
 * for JS, [keepFocus] keeps the focus there when the user touches elsewhere.
 */
interface FocusTarget {
  var keepFocus: Boolean
  val registeredObject: View?
}
