/*
 * Handles the "tabris.CameraView" type. It creates one CameraView per object and adds the camera
 * and scaleMode properties to the inherited view properties. On destroy it releases the view's
 * camera link and listener before the base cleanup runs.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.cameraview

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.v8.V8Object

internal open class CameraViewHandler(private val scope: ActivityScope) : ViewHandler<CameraView>(scope) {
    override val type = "tabris.CameraView"

    override val properties by lazy {
        super.properties + listOf(
            CameraProperty(scope)
            , ScaleModeProperty
        )
    }

    override fun create(id: String, properties: V8Object): CameraView {
        return CameraView(scope)
    }

    override fun destroy(cameraView: CameraView) {
        cameraView.destroy()
        super.destroy(cameraView)
    }
}
