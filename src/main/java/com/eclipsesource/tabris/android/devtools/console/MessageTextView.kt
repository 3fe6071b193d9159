/*
 * A Material text view that always sets its typeface to monospace and implements FocusTarget with
 * no registered object and focus keeping turned off.
 */
package com.eclipsesource.tabris.android.devtools.console

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import com.eclipsesource.tabris.android.internal.FocusTarget
import com.google.android.material.textview.MaterialTextView

class MessageTextView(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialTextView(context, attrs), FocusTarget {

  override val registeredObject: View? = null
  override var keepFocus: Boolean = false

  init {
    setTypeface(Typeface.MONOSPACE)
  }



}
