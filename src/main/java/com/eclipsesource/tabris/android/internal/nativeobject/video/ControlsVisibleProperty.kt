/*
 * A non-null boolean shows or hides the holder's video media controller; null is ignored.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.video

import com.eclipsesource.tabris.android.BooleanProperty

object ControlsVisibleProperty : BooleanProperty<VideoHolder>("controlsVisible",
  { videoHolder, visible -> with(videoHolder) { if (visible != null) video?.showMediaController(visible) }}
)
