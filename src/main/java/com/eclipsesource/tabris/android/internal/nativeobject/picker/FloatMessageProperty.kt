/*
 * Toggles the layout's floating hint, where null means enabled. The hint text moves between the
 * layout and the inner picker, so the message is kept across the switch.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import com.eclipsesource.tabris.android.BooleanProperty

internal object FloatMessageProperty : BooleanProperty<PickerLayout>("floatMessage",
    { view: PickerLayout, value: Boolean? ->
        val hintEnabled = value ?: true
        if (hintEnabled) {
            view.hint = view.picker.hint
        } else {
            view.picker.hint = view.hint
        }
        view.isHintEnabled = hintEnabled
    })
