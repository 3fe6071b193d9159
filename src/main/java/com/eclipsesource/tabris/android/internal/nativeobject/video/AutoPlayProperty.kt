/*
 * Copies a non-null boolean "autoPlay" value onto the holder's video, if any.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.video

import com.eclipsesource.tabris.android.BooleanProperty

object AutoPlayProperty : BooleanProperty<VideoHolder>("autoPlay",
  { videoHolder, autoPlay -> with(videoHolder) { if (autoPlay != null) video?.autoPlay = autoPlay }}
)
