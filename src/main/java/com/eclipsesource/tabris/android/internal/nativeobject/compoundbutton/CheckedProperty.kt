/*
 * Defines the "checked" property of compound buttons, whose setter changes the state without
 * reporting it back and then restores the button's registered listener.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.compoundbutton

import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener

import com.eclipsesource.tabris.android.BooleanProperty
import com.eclipsesource.tabris.android.Scope

/**
 * A null value unchecks the button. The listener is looked up in the scope's registry under the
 * remote object id, and the first usable entry is reattached; if nothing is found, the button
 * keeps no listener.
 */
class CheckedProperty(private val scope: Scope)
  : BooleanProperty<CompoundButton>(
  name = "checked",
  setter = { compoundButton, checked ->
    // Detach the listener so setting the value programmatically does not notify
    compoundButton.setOnCheckedChangeListener(null)
    compoundButton.isChecked = checked ?: false
    val registry = scope.listenerRegistry
    val id = scope.remoteObject(compoundButton)?.id
    @Suppress("UNCHECKED_CAST")
    val onCheckedChangeListeners = registry.registry[id] as Set<Any?>?
    val onCheckListener = onCheckedChangeListeners
      ?.firstOrNull { it is OnCheckedChangeListener? } as? OnCheckedChangeListener
    compoundButton.setOnCheckedChangeListener(onCheckListener)
  },
  getter = { it.isChecked }
)
