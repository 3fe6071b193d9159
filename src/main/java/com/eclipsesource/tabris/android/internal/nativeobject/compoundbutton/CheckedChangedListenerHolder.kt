/*
 * Lets one compound button serve several checked-change observers by installing a single holder
 * that forwards each event to them.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.compoundbutton

import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener

import com.eclipsesource.tabris.android.internal.toolkit.view.ListenerHolder

open class CheckedChangedListenerHolder : ListenerHolder<OnCheckedChangeListener>(), OnCheckedChangeListener {

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    // Passes the same button and checked state to each held listener.
    listeners.forEach { it.onCheckedChanged(buttonView, isChecked) }
  }

}
