/*
 * Bridges the selectionIndex property to the picker's selected position and its displayed text.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import com.eclipsesource.tabris.android.IntProperty

object SelectionIndexProperty : IntProperty<PickerLayout>("selectionIndex") {

  override fun set(pickerLayout: PickerLayout, selectionIndex: Int?) {
    val picker = pickerLayout.picker
    // A null index clears the selection and shows an empty string; index 2 shows the adapter's
    // third item.
    val index = selectionIndex ?: Picker.EMPTY_POSITION
    picker.selectedPosition = index
    val selectedItem = if (index == Picker.EMPTY_POSITION) {
      ""
    } else {
      picker.adapter.getItem(index) as String
    }
    picker.setText(selectedItem, false)
  }

  override fun get(pickerLayout: PickerLayout): Any? = pickerLayout.picker.selectedPosition
}
