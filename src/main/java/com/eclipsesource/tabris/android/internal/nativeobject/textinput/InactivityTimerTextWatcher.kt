/*
 * Treats each text change in an input as user activity by restarting all inactivity timers held in
 * the scope's object registry.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.Editable
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.nativeobject.inactivitytimer.InactivityTimer
import com.eclipsesource.tabris.android.internal.toolkit.view.TextWatcherAdapter

class InactivityTimerTextWatcher(private val scope: Scope) : TextWatcherAdapter() {

  override fun afterTextChanged(editable: Editable) {
    // The registry is searched again on every change, so timers added or removed later are picked
    // up.
    for (inactivityTimer in scope.objectRegistry.find<InactivityTimer>()) {
      inactivityTimer.restart()
    }
  }
}
