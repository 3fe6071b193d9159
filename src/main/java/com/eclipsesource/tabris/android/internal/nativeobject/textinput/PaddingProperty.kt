/*
 * Applies padding to the inner text input rather than to the layout, by delegating to the general
 * view padding property.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.v8.V8Object

internal object PaddingProperty : V8ObjectProperty<InputLayout>("padding") {
  override fun set(inputLayout: InputLayout, padding: V8Object?) {
    com.eclipsesource.tabris.android.internal.nativeobject.view.PaddingProperty.set(inputLayout.textInput, padding)
  }
}
