package com.eclipsesource.tabris.android.internal.nativeobject.alertdialog

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.eclipsesource.tabris.android.ActivityScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * A dialog with a title and the text input widgets given by their ids; closing it in any way
 * reaches JS as the "close" event.
 */
class TabrisAlertDialog(private val scope: ActivityScope) {

  var title: String? = null
  var textInputs: List<String>? = null
  val alertDialog: AlertDialog = MaterialAlertDialogBuilder(scope.activity)
    .setOnDismissListener { scope.remoteObject(this)?.notify("close") }
    .create()

  fun open() {
    alertDialog.setTitle(title)
    alertDialog.setView(LinearLayout(scope.activity).apply {
      orientation = LinearLayout.VERTICAL
      textInputs.orEmpty().mapNotNull { scope.objectRegistry.find<View>(it) }.forEach {
        (it.parent as? ViewGroup)?.removeView(it)
        addView(it)
      }
    })
    alertDialog.show()
  }

  fun close() = alertDialog.dismiss()
}
