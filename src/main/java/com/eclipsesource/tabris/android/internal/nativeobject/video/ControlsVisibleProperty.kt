package com.eclipsesource.tabris.android.internal.nativeobject.video

import com.eclipsesource.tabris.android.BooleanProperty

/**
 * A null value is ignored and the controller is left as it is.
 */
object ControlsVisibleProperty : BooleanProperty<VideoHolder>("controlsVisible",
  { visible -> if (visible != null) video?.showMediaController(visible) }
)
