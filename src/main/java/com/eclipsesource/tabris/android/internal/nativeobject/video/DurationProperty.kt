/*
 * Reads the video's duration; null when the holder lacks a video.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.video

import com.eclipsesource.tabris.android.AnyProperty

object DurationProperty : AnyProperty<VideoHolder>("duration",
  getter = { it.video?.duration }
)
