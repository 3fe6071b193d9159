package com.eclipsesource.tabris.android.internal.nativeobject.textview

import android.annotation.SuppressLint
import android.text.method.LinkMovementMethod
import androidx.appcompat.widget.AppCompatTextView
import com.eclipsesource.tabris.android.ActivityScope

/**
 * The widget of a tabris.TextView: with markup enabled its text is read as markup.
 */
@SuppressLint("ViewConstructor")
class TabrisTextView(private val scope: ActivityScope) : AppCompatTextView(scope.activity) {

  private var markupEnabled = false
  private var source: String? = null

  fun setMarkupEnabled(markupEnabled: Boolean) {
    this.markupEnabled = markupEnabled
    setSource(source)
  }

  /**
   * The text as JS gave it; what shows is its markup when markup is enabled.
   */
  fun setSource(source: String?) {
    this.source = source
    if (markupEnabled && source != null) {
      text = source.processMarkup(scope)
      movementMethod = LinkMovementMethod.getInstance()
    } else {
      text = source
    }
  }
}
