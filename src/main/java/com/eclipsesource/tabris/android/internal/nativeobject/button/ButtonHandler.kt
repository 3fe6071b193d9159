/*
 * Creates buttons for the "tabris.Button" type, extends the text view handler's property list and
 * reports taps as a select event. create picks a style, inflates that style's layout and stores
 * the style on the button. The background and stroke color properties later read this style when
 * they reset to theme values.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.button

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.replaceOrAdd
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.nativeobject.button.TabrisButton.Style
import com.eclipsesource.tabris.android.internal.nativeobject.textview.TextViewHandler
import com.eclipsesource.v8.V8Object

open class ButtonHandler(private val scope: ActivityScope) : TextViewHandler<TabrisButton>(scope) {

  override val type: String = "tabris.Button"

  /**
   * Built lazily on first access. Background, text color and corner radius go through replaceOrAdd
   * on the inherited list, and the button-only properties are appended after them.
   */
  override val properties: List<Property<*, *>> by lazy {
    super.properties
      .replaceOrAdd(BackgroundProperty)
      .replaceOrAdd(TextColorProperty)
      .replaceOrAdd(CornerRadiusProperty) + listOf(
      AutoCapitalizeProperty,
      ImageProperty(scope),
      ImageTintColorProperty,
      StrokeColorProperty,
      StrokeWidthProperty
    )
  }

  override fun create(id: String, properties: V8Object): TabrisButton {
    // A missing or unmatched style name falls back to ELEVATE.
    val style = Style.find(properties.getStringOrNull("style")) ?: Style.ELEVATE
    val button = scope.activity.layoutInflater.inflate(style.layoutResId, null) as TabrisButton
    button.style = style
    // The remote object is looked up when the click happens, and notify is skipped if none is
    // found for the view.
    button.setOnClickListener { view ->
      val remoteObject = scope.remoteObject(view)
      remoteObject?.notify("select")
    }
    return button
  }

}
