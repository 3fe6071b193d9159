/*
 * Reads the video's tracked playback speed; null when no video exists.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.video

import com.eclipsesource.tabris.android.AnyProperty

object SpeedProperty : AnyProperty<VideoHolder>("speed",
  getter = { it.video?.playbackSpeed }
)
