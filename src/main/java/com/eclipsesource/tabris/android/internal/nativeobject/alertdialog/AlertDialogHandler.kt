/*
 * Lets JS drive a native alert dialog: each created object gets its own TabrisAlertDialog, and
 * "open" and "close" are forwarded to it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.alertdialog

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.v8.V8Object

/**
 * "tabris.AlertDialog": title and textInputs; "open" shows it, "close" dismisses it.
 */
internal class AlertDialogHandler(private val scope: ActivityScope) : ObjectHandler<TabrisAlertDialog> {

  override val type = "tabris.AlertDialog"

  override val properties: List<Property<*, *>> = listOf(TitleProperty, TextInputsProperty)

  override fun create(id: String, properties: V8Object) = TabrisAlertDialog(scope)

  override fun call(nativeObject: TabrisAlertDialog, method: String, properties: V8Object): Any? {
    // Other method names are ignored, and every call answers null.
    when (method) {
      "open" -> nativeObject.open()
      "close" -> nativeObject.close()
    }
    return null
  }

  /**
   * Destroying dismisses the dialog, so its window does not outlive the object.
   */
  override fun destroy(nativeObject: TabrisAlertDialog) = nativeObject.close()
}
