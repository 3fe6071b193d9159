/*
 * Creates "tabris.Picker" native views. create inflates a PickerLayout for the requested style,
 * wires the selection listener and an empty string adapter, and the properties list then applies
 * this package's property classes to that layout.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import android.annotation.SuppressLint
import android.widget.ArrayAdapter
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.nativeobject.picker.PickerLayout.Style
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.tabris.android.replaceOrAdd
import com.eclipsesource.v8.V8Object

open class PickerHandler(private val scope: ActivityScope) : ViewHandler<PickerLayout>(scope) {
  override val type: String = "tabris.Picker"

  override val properties: List<Property<*, *>> by lazy {
    // replaceOrAdd swaps the picker's BackgroundProperty in for the inherited one, or adds it,
    // before the picker-only properties are appended.
    super.properties.replaceOrAdd(BackgroundProperty) + listOf(
      BorderColorProperty(scope),
      FloatMessageProperty,
      FontProperty(scope),
      ItemsProperty,
      MessageProperty,
      SelectionIndexProperty,
      TextColorProperty
    )
  }

  @SuppressLint("InflateParams")
  override fun create(id: String, properties: V8Object): PickerLayout {
    // A missing or unknown "style" falls back to OUTLINE. The style chooses the layout resource
    // and is stored on the view so that property handlers can branch on it.
    val style = Style.find(properties.getStringOrNull("style")) ?: Style.OUTLINE
    val view = scope.activity.layoutInflater.inflate(style.layoutResId, null) as PickerLayout
    view.style = style
    view.picker.onItemClickListener = SelectionListener(scope, view)
    // The adapter starts empty, and ItemsProperty later fills it.
    view.picker.setAdapter(ArrayAdapter<String>(scope.context, android.R.layout.simple_list_item_1))
    return view
  }

}
