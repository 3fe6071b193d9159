/*
 * Maps the JS properties of a text widget onto an Android TextView and adds them after the view
 * properties it inherits. Text goes through TabrisTextView.setSource when the view is one, so
 * markup can be applied, while other TextViews get the plain string. create builds a
 * TabrisTextView whatever T is.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textview

import android.widget.TextView
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.StringProperty
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.toColorTuple
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil
import com.eclipsesource.v8.V8Object

/**
 * Handles "tabris.TextView"; the handlers of the widgets built on a TextView extend it. A null
 * textColor restores the theme's primary text color.
 */
open class TextViewHandler<T : TextView>(private val scope: ActivityScope) : ViewHandler<T>(scope) {

  override val type = "tabris.TextView"

  /**
   * The text getter reads the text as it is displayed. With markup enabled, it returns the
   * processed text's string rather than the markup that JS set.
   */
  override val properties: List<Property<*, *>> = super.properties + listOf(
    StringProperty<TextView>("text", { textView, text ->
      if (textView is TabrisTextView) textView.setSource(text) else textView.text = text
    }, { it.text.toString() }),
    V8ArrayProperty<TextView>("textColor", { textView, color ->
      textView.setTextColor(color?.toColorInt() ?: ThemeUtil.getColorValue(textView.context, android.R.attr.textColorPrimary))
    }, { it.currentTextColor.toColorTuple() }),
    AlignmentProperty,
    FontProperty(scope),
    LineSpacingProperty,
    MarkupEnabledProperty,
    MaxLinesProperty,
    MessageProperty
  )

  /**
   * The cast is unchecked, so a subclass whose T is not a supertype of TabrisTextView has to
   * override create.
   */
  @Suppress("UNCHECKED_CAST")
  override fun create(id: String, properties: V8Object) = TabrisTextView(scope) as T
}
