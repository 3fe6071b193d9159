/*
 * Lets the remote side veto user edits: it sends "beforeTextChange" with the old and resulting
 * text, and a notify result of true blocks the edit.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.text.InputFilter
import android.text.Spanned
import com.eclipsesource.tabris.android.Scope

class BeforeChangeInputFilter(private val scope: Scope, private val view: InputLayout) : InputFilter {

  override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
    var prevented = false
    // Programmatic changes skip the notification and always pass through.
    if (!view.textInput.inProgrammaticChange) {
      val remoteObject = scope.remoteObject(view)
      prevented = remoteObject?.let {
        val oldSequence = "$dest"
        // Example: dest "abc", dstart 1, dend 2, source "X" gives newValue "aXc".
        val string = StringBuilder("$dest").replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        it.notify("beforeTextChange", mapOf("oldValue" to oldSequence, "newValue" to string))
      } == true
    }
    // a prevented change keeps the replaced text: a deleted or selected range stays as it was
    return if (prevented) "${dest.subSequence(dstart, dend)}" else source
  }
}
