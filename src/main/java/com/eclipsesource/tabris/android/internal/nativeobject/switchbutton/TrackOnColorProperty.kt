/*
 * Sets trackOnColor on the Switch from an array via toColorInt, rebuilding the track tint; a null
 * array is ignored.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.switchbutton

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object TrackOnColorProperty : V8ArrayProperty<Switch>("trackOnColor", { switch, v8Array ->
  v8Array?.let { switch.trackOnColor = v8Array.toColorInt() }
})
