/*
 * Sets thumbOffColor on the Switch from an array via toColorInt, rebuilding the thumb tint; a null
 * array is ignored.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.switchbutton

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object ThumbOffColorProperty : V8ArrayProperty<Switch>("thumbOffColor", { switch, v8Array ->
  v8Array?.let { switch.thumbOffColor = v8Array.toColorInt() }
})
