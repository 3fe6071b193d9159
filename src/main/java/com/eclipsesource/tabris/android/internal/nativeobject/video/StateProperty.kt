/*
 * Reads the playback state's string id; null when no video exists.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.video

import com.eclipsesource.tabris.android.AnyProperty

object StateProperty : AnyProperty<VideoHolder>("state",
  getter = { it.video?.playbackState?.id }
)
