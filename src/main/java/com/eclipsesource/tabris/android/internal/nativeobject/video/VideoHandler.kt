/*
 * Binds tabris.Video to a VideoHolder. Listeners attached at creation forward the Video's state
 * and speed changes as events, and call sends the JS methods to the same Video. Every step goes
 * through the holder's nullable video, so a holder without one gets no listeners and ignores every
 * method.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.video

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.ktx.getIntegerOrNull
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.v8.V8Object

/**
 * "tabris.Video": url, autoPlay and controlsVisible, and the read-only duration, position, speed
 * and state; "play", "pause" and "seek" {position} (ms). Changes of the playback state and speed
 * reach JS as "stateChanged" and "speedChanged" {value}.
 */
class VideoHandler(private val scope: ActivityScope) : ViewHandler<VideoHolder>(scope) {

  override val type = "tabris.Video"

  /**
   * The list is built on first read rather than at construction.
   */
  override val properties: List<Property<*, *>> by lazy {
    super.properties + listOf(
      UrlProperty(scope), AutoPlayProperty, ControlsVisibleProperty,
      DurationProperty, PositionProperty, SpeedProperty, StateProperty
    )
  }

  /**
   * The remote object is looked up each time an event fires. If no object is registered for the
   * holder at that moment, the event is dropped.
   */
  override fun create(id: String, properties: V8Object) = VideoHolder(scope.activity).also { holder ->
    holder.video?.addPlaybackStateListener(object : Video.PlaybackStateListener {
      // JS receives the state's id, not the enum itself.
      override fun playbackStateChanged(playbackState: Video.PlaybackState) =
        scope.remoteObject(holder)?.notify("stateChanged", "value", playbackState.id)
    })
    holder.video?.addPlaybackSpeedListener(object : Video.PlaybackSpeedListener {
      override fun playbackSpeedChanged(speed: Int) = scope.remoteObject(holder)?.notify("speedChanged", "value", speed)
    })
  }

  /**
   * Unknown methods are ignored, and seek does nothing without an integer position. The result is
   * always null.
   */
  override fun call(nativeObject: VideoHolder, method: String, properties: V8Object): Any? {
    when (method) {
      "play" -> nativeObject.video?.start()
      "pause" -> nativeObject.video?.pause()
      "seek" -> properties.getIntegerOrNull("position")?.let { nativeObject.video?.seekTo(it) }
    }
    return null
  }
}
