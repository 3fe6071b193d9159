/*
 * Replaces the picker's drop-down entries with the given strings. A null array changes nothing.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import android.widget.ArrayAdapter
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.v8.V8Array

internal object ItemsProperty : V8ArrayProperty<PickerLayout>("items",
    { view: PickerLayout, value: V8Array? ->
        value?.let {
            val items =
                (0 until value.length()).map { i -> value[i] as String }
            val picker = view.picker
            // clear followed by addAll reuses the ArrayAdapter installed by PickerHandler.create.
            // Any other adapter type is left untouched.
            val adapter = picker.adapter as? ArrayAdapter<String>
            adapter?.let {
                adapter.clear()
                adapter.addAll(items)
            }
        }
    })
