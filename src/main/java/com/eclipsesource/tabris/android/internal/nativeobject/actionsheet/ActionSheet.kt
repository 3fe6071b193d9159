package com.eclipsesource.tabris.android.internal.nativeobject.actionsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eclipsesource.tabris.android.ActivityScope

/**
 * A dialog with a title, a message and a list of actions; choosing one reaches JS as "select"
 * {index}, and any dismissal as "close". Recreated by the system it has no scope and shows nothing.
 */
internal class ActionSheet(private val scope: ActivityScope? = null) : DialogFragment() {

  var title: String? = null
  var message: String? = null
  var actions: List<Action> = emptyList()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val scope = scope ?: return null
    return LinearLayout(scope.activity).apply {
      orientation = LinearLayout.VERTICAL
      listOfNotNull(title, message).forEach { text ->
        addView(TextView(context).apply {
          this.text = text
          setPadding(48, 32, 48, 0)
        })
      }
      addView(RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = ActionSheetAdapter(scope, this@ActionSheet, actions)
      })
    }
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    scope?.remoteObject(this)?.notify("close")
  }
}
