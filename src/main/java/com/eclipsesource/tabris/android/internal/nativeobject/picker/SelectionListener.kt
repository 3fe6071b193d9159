/*
 * Records a tapped item as the picker's selection and reports it remotely.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import android.view.View
import android.widget.AdapterView
import com.eclipsesource.tabris.android.ActivityScope

open class SelectionListener(private val scope: ActivityScope, private val pickerLayout: PickerLayout?) : AdapterView.OnItemClickListener  {
  override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
    pickerLayout?.picker?.selectedPosition = position
    // Emits select with the position as selectionIndex; nothing is sent if no remote object
    // exists.
    scope.remoteObject(pickerLayout)?.notify("select", "selectionIndex", position)
  }
}
