/*
 * A text watcher that restyles the edited text with beautifyUri after every change and skips null
 * editables.
 */
package com.eclipsesource.tabris.android.devtools.toolbar

import android.text.Editable

import com.eclipsesource.tabris.android.internal.toolkit.view.TextWatcherAdapter

class UriBeautifier : TextWatcherAdapter() {
  override fun afterTextChanged(editable: Editable?) {
    if (editable != null) {
      beautifyUri(editable)
    }
  }
}
