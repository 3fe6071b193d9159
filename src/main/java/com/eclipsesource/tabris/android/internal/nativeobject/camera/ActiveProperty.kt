/*
 * Exposes the camera's active flag as a boolean property, treating null as false.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.camera

import com.eclipsesource.tabris.android.BooleanProperty

internal object ActiveProperty : BooleanProperty<Camera>("active",
    setter = { camera, active -> camera.active = active ?: false })
