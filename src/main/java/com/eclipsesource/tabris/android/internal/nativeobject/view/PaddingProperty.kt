/*
 * Converts padding between the dip values JS uses and the view's pixel padding. The setter scales
 * each side to pixels and rounds it, and the getter turns the current pixel padding back into dip.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.view

import android.view.View
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.ktx.getFloat
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import com.eclipsesource.v8.V8Object
import kotlin.math.roundToInt

/**
 * Padding in dip as {left, top, right, bottom}; a missing side or null padding is 0.
 */
object PaddingProperty : V8ObjectProperty<View>("padding", getter = { view ->
  mapOf("left" to view.paddingLeft, "top" to view.paddingTop, "right" to view.paddingRight, "bottom" to view.paddingBottom)
    .mapValues { it.value.toDip(view) }
}) {

  override fun set(nativeObject: View, value: V8Object?) {
    // Each side is rounded to whole pixels, so reading the padding back can differ slightly from
    // the dip value that was set.
    fun side(name: String) = (value?.getFloat(name) ?: 0f).toPixel(nativeObject).roundToInt()
    nativeObject.setPadding(side("left"), side("top"), side("right"), side("bottom"))
  }
}
