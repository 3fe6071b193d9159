/*
 * Applies the "font" property to the inner picker field through TextUtil, using a Font built from
 * the V8 object. A null value leaves the current font as it is.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Font
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.toolkit.util.TextUtil
import com.eclipsesource.v8.V8Object

class FontProperty(private val scope: ActivityScope) : V8ObjectProperty<PickerLayout>("font",
    { view: PickerLayout, value: V8Object? ->
        value?.let {
            TextUtil.setFont(scope, view.picker, Font.Factory.fromV8Object(value))
        }
    })
