/*
 * Sets trackOffColor on the Switch from an array via toColorInt, rebuilding the track tint; a null
 * array is ignored.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.switchbutton

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object TrackOffColorProperty : V8ArrayProperty<Switch>("trackOffColor", { switch, v8Array ->
  v8Array?.let { switch.trackOffColor = v8Array.toColorInt() }
})
