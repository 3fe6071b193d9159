/*
 * A drop-down text field that tracks a selected position, where EMPTY_POSITION (-1) means nothing
 * is selected. It reports the nearest ancestor PickerLayout as its registered object.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.eclipsesource.tabris.android.internal.FocusTarget

open class Picker @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null) : AppCompatAutoCompleteTextView(context, attrs), FocusTarget {

  companion object {
    const val EMPTY_POSITION = -1
  }

  var selectedPosition: Int = EMPTY_POSITION
  override var keepFocus: Boolean = false

  /**
   * Walks up the parent chain while each parent is a View. It returns null as soon as a non-View
   * or missing parent is reached without finding a PickerLayout.
   */
  override val registeredObject: PickerLayout? get() {
    var parent = parent
    while (true) {
      when (parent) {
        is View -> when (parent) {
          is PickerLayout -> {
            return parent
          }
          else -> parent = parent.parent
        }
        else -> return null
      }
    }
  }

}
