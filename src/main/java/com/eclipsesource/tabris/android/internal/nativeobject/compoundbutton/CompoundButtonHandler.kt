/*
 * Configures compound buttons by adding checked and tint properties to the text view ones. After
 * creation it wires in a listener holder that reports checked changes back as select events.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.compoundbutton

import android.widget.CompoundButton

import androidx.annotation.CallSuper

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.nativeobject.textview.TextViewHandler

open class CompoundButtonHandler<T : CompoundButton>(private val scope: ActivityScope)
  : TextViewHandler<T>(scope) {

  override val properties: List<Property<*, *>> by lazy {
    super.properties + listOf(
      CheckedProperty(scope),
      TintColorProperty("tintColor", R.id.color_state_default),
      TintColorProperty("checkedTintColor", R.id.color_state_checked)
    )
  }

  @CallSuper
  override fun postCreate(id: String, compoundButton: T) {
    super.postCreate(id, compoundButton)
    val listenerHolder = CheckedChangedListenerHolder().apply {
      add(object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
          // The remote object is resolved when the event fires, and no event is sent if it no
          // longer resolves.
          scope.remoteObject(compoundButton)?.notify("select", "checked", isChecked)
        }
      })
    }
    compoundButton.setOnCheckedChangeListener(listenerHolder)
    // Registering the holder under the object id lets CheckedProperty reattach it after a
    // programmatic change.
    scope.listenerRegistry.register(id, listenerHolder)
  }

}
