/*
 * Sets a TextView's font from a V8 object. A non-null value is converted to a Font by the factory,
 * and null is passed straight to TextUtil.setFont along with the held scope.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textview

import android.widget.TextView
import com.eclipsesource.tabris.android.Font
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.toolkit.util.TextUtil

class FontProperty(
  private val scope: Scope
) : V8ObjectProperty<TextView>(
  name = "font",
  setter = { textView, font ->
    TextUtil.setFont(scope, textView, font?.run { Font.Factory.fromV8Object(this) })
  }
)
