package com.eclipsesource.tabris.android.internal.nativeobject.view

import android.view.View
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.image.Image
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.v8.V8Object

/**
 * A background of type "color" ({type, color: [r, g, b, a?]}) or "image" ({type, image}); null
 * removes it.
 */
class BackgroundProperty(private val scope: Scope) : V8ObjectProperty<View>("background") {

  override fun set(nativeObject: View, value: V8Object?) {
    when (value?.getString("type")) {
      "color" -> nativeObject.setBackgroundColor(value.getArray("color").toColorInt())
      "image" -> scope.imageLoader.load(Image(scope, value.get("image")), nativeObject) { nativeObject.background = it }
      else -> nativeObject.background = null
    }
  }
}
