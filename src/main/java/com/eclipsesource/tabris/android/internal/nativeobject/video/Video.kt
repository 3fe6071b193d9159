/*
 * Extends VideoView so that MediaPlayer callbacks and start/pause calls drive a playback state and
 * a speed value that registered listeners observe. Setting uri enters OPEN, or EMPTY when null.
 * onPrepared then moves to READY and may auto-start, and onInfo maps buffering and rendering to
 * STALE, PLAY or PAUSE. Completion and errors end in FINISH or FAIL with speed 0. storeState and
 * restoreState keep a position across pauses.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.video

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnInfoListener
import android.media.MediaPlayer.OnPreparedListener
import android.net.Uri
import android.util.AttributeSet
import android.widget.MediaController
import android.widget.VideoView

open class Video(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs),
  OnPreparedListener, OnInfoListener, OnErrorListener, OnCompletionListener {

  enum class PlaybackState(val id: String) {
    EMPTY("empty"),
    OPEN("open"),
    READY("ready"),
    STALE("stale"),
    PLAY("play"),
    PAUSE("pause"),
    FAIL("fail"),
    FINISH("finish")
  }

  interface PlaybackStateListener {
    fun playbackStateChanged(playbackState: PlaybackState): Any?
  }

  interface PlaybackSpeedListener {
    fun playbackSpeedChanged(speed: Int): Any?
  }

  companion object {
    const val PLAYBACK_SPEED_PAUSE = 0
    const val PLAYBACK_SPEED_PLAY = 1
  }

  /**
   * Player last seen by onPrepared; onPrepared compares against it to ignore a repeated callback,
   * and a null uri clears it.
   */
  private var mediaPlayer: MediaPlayer? = null
  var playbackSpeed = PLAYBACK_SPEED_PAUSE
  private val playbackStateListeners: MutableList<PlaybackStateListener> = mutableListOf()
  private val playbackSpeedListeners: MutableList<PlaybackSpeedListener> = mutableListOf()
  private var storedVideoPosition: Int = 0

  var autoPlay = true
  var playbackState = PlaybackState.EMPTY
  var uri: Uri? = null
    set(uri) {
      field = uri
      if (uri == null) {
        mediaPlayer = null
        updatePlaybackState(PlaybackState.EMPTY)
      } else {
        updatePlaybackState(PlaybackState.OPEN)
        setVideoURI(uri)
      }
    }

  init {
    showMediaController(true)
    setOnPreparedListener(this)
    setOnErrorListener(this)
    setOnCompletionListener(this)
  }

  override fun onPrepared(mediaPlayer: MediaPlayer) {
    if (this.mediaPlayer !== mediaPlayer) {
      this.mediaPlayer = mediaPlayer
      mediaPlayer.setOnInfoListener(this)
      updatePlaybackState(PlaybackState.READY)
      if (autoPlay) {
        start()
      }
    }
  }

  override fun onCompletion(mediaPlayer: MediaPlayer) {
    updatePlaybackState(PlaybackState.FINISH)
    updatePlaybackSpeed(PLAYBACK_SPEED_PAUSE)
  }

  /**
   * Buffering start means STALE; rendering start or buffering end means PLAY or PAUSE, depending
   * on whether the player runs; other codes are ignored.
   */
  override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
    when (what) {
      MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
        updatePlaybackState(PlaybackState.STALE)
        updatePlaybackSpeed(PLAYBACK_SPEED_PAUSE)
      }
      MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START,
      MediaPlayer.MEDIA_INFO_BUFFERING_END  -> {
        if (mediaPlayer.isPlaying) {
          updatePlaybackState(PlaybackState.PLAY)
          updatePlaybackSpeed(PLAYBACK_SPEED_PLAY)
        } else {
          updatePlaybackState(PlaybackState.PAUSE)
          updatePlaybackSpeed(PLAYBACK_SPEED_PAUSE)
        }
      }
    }
    return true
  }

  /**
   * Returning true marks the error handled, so MediaPlayer does not follow it with onCompletion
   * and FAIL stays.
   */
  override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
    updatePlaybackState(PlaybackState.FAIL)
    updatePlaybackSpeed(PLAYBACK_SPEED_PAUSE)
    return true
  }

  override fun start() {
    // Speed becomes 1 first; from PAUSE the state goes to PLAY, from FINISH back to OPEN, and
    // other states such as READY wait for onInfo.
    updatePlaybackSpeed(PLAYBACK_SPEED_PLAY)
    when (playbackState) {
      PlaybackState.PAUSE -> updatePlaybackState(PlaybackState.PLAY)
      PlaybackState.FINISH -> updatePlaybackState(PlaybackState.OPEN)
      else -> {}
    }
    super.start()
  }

  override fun pause() {
    // Storing comes first because storeState only records in PLAY; switching to PAUSE beforehand
    // would skip capturing the position.
    storeState()
    updatePlaybackState(PlaybackState.PAUSE)
    updatePlaybackSpeed(PLAYBACK_SPEED_PAUSE)
    super.pause()
  }

  fun showMediaController(show: Boolean) {
    setMediaController(if (show) MediaController(context).apply { setAnchorView(this@Video) } else null)
  }

  fun storeState() {
    if (playbackState == PlaybackState.PLAY) {
      storedVideoPosition = mediaPlayer?.currentPosition ?: 0
    }
  }

  fun restoreState() {
    // No seek in OPEN, where a load is pending; otherwise seeks to the stored position, 0 if none
    // was stored.
    if (playbackState != PlaybackState.OPEN) {
      seekTo(storedVideoPosition)
    }
  }

  fun addPlaybackStateListener(listener: PlaybackStateListener) = playbackStateListeners.add(listener)

  fun addPlaybackSpeedListener(listener: PlaybackSpeedListener) = playbackSpeedListeners.add(listener)

  private fun updatePlaybackState(playbackState: PlaybackState) {
    // Listeners fire only on a real change, so a repeated state notifies nobody.
    if (playbackState != this.playbackState) {
      this.playbackState = playbackState
      playbackStateListeners.forEach { it.playbackStateChanged(playbackState) }
    }
  }

  private fun updatePlaybackSpeed(playbackSpeed: Int) {
    // Speed is broadcast on every call even when unchanged, e.g. onError after pause sends 0
    // again.
    this.playbackSpeed = playbackSpeed
    playbackSpeedListeners.forEach { it.playbackSpeedChanged(playbackSpeed) }
  }

}
