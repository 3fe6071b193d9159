package com.eclipsesource.tabris.android.internal.nativeobject.picker

import com.eclipsesource.tabris.android.StringProperty

/**
 * Writes the message wherever FloatMessageProperty currently keeps it: the layout's floating hint
 * when enabled, otherwise the picker's own hint.
 */
internal object MessageProperty : StringProperty<PickerLayout>("message",
    { view: PickerLayout, value: String? ->
        if (view.isHintEnabled) {
            view.hint = value
        } else {
            view.picker.hint = value
        }
    })
