/*
 * Builds a Font from the V8 object given for the font property and applies it to the layout's text
 * input through TextUtil; a null value passes a null font.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.Font
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.toolkit.util.TextUtil
import com.eclipsesource.v8.V8Object

class FontProperty(private val scope: Scope) : V8ObjectProperty<InputLayout>("font", { view: InputLayout, value: V8Object? ->
  TextUtil.setFont(scope, view.textInput, value?.let { Font.Factory.fromV8Object(it) })
})
