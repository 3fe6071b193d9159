/*
 * Sets thumbOnColor on the Switch from an array via toColorInt, rebuilding the thumb tint; a null
 * array is ignored.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.switchbutton

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object ThumbOnColorProperty : V8ArrayProperty<Switch>("thumbOnColor", { switch, v8Array ->
  v8Array?.let { switch.thumbOnColor = v8Array.toColorInt() }
})
