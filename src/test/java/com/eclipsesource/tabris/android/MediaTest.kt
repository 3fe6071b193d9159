/*
 * Covers gesture recognizers, Video and PdfView. Synthetic touch sequences on a composite trigger
 * a tap recognizer and a left swipe recognizer. The video's preparation is triggered through its
 * Robolectric shadow before its state is driven from JavaScript. PdfView gets a missing file and
 * an invalid buffer, and both are expected to report load errors.
 */
package com.eclipsesource.tabris.android

import android.media.MediaPlayer
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import com.eclipsesource.tabris.android.internal.nativeobject.video.VideoHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaTest {

  /**
   * Dispatches each (action, x) pair as a MotionEvent at y 20; all share one down time and are
   * spaced 20 ms apart, so four moves span 0, 20, 40 and 60 ms.
   */
  private fun View.touch(vararg moves: Pair<Int, Float>) {
    val start = SystemClock.uptimeMillis()
    moves.forEachIndexed { index, (action, x) ->
      dispatchTouchEvent(MotionEvent.obtain(start, start + index * 20L, action, x, 20f, 0))
    }
  }

  @Test
  fun tapAndSwipeReachJs() = runApp("""
    b.create('box', 'tabris.Composite', {layoutData: {left: 0, top: 0, width: 300, height: 100}});
    b.create('root', 'tabris.Composite', {children: ['box']});
    b.create('tabris', 'tabris.Tabris', {contentView: 'root'});
    b.create('tap', 'tabris.GestureRecognizer', {type: 'tap', target: 'box'});
    b.create('swipe', 'tabris.GestureRecognizer', {type: 'swipe', target: 'box', direction: 'left'});
    ['tap', 'swipe'].forEach(function(id) {
      tabris.on(id, 'gesture', function(e) { console.log(id + ' ' + e.state + ' ' + Math.round(e.translation ? e.translation.x : 0)); });
    });
    console.log('ready');
  """, "ready") { app ->
    val box = app.scope.objectRegistry.find<View>("box")!!
    // Down and up at the same x is a tap.
    box.touch(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_UP to 20f)
    assertTrue(app.waitForLog(LOG, "tap recognized"))
    // x falls from 250 to 50 over 60 ms, a leftward move of 200, so the swipe is expected to log a
    // negative translation after 'swipe recognized'.
    box.touch(MotionEvent.ACTION_DOWN to 250f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 50f)
    assertTrue(app.waitForLog(LOG, "swipe recognized -"))
  }

  @Test
  fun videoOpensPausesAndPlays() = runApp("""
    b.create('video', 'tabris.Video', {url: 'movie.mp4', autoPlay: false, layoutData: {left: 0, top: 0, width: 200, height: 100}});
    tabris.on('video', 'stateChanged', function(e) { console.log('state ' + e.value); });
    b.create('root', 'tabris.Composite', {children: ['video']});
    b.create('tabris', 'tabris.Tabris', {contentView: 'root'});
    console.log('created ' + b.get('video', 'state'));
  """, "created open") { app ->
    val video = app.scope.objectRegistry.find<VideoHolder>("video")!!.video!!
    // The relative url resolves against the app's base url.
    assertEquals(app.url + "movie.mp4", video.uri.toString())
    // Invokes the prepared listener held by the shadow, which is expected to move the state to
    // ready.
    shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
    assertTrue(app.waitForLog(LOG, "state ready"))
    app.eval("tabris.nativeBridge.call('video', 'pause', {})")
    assertTrue(app.waitForLog(LOG, "state pause"))
    app.eval("tabris.nativeBridge.call('video', 'play', {})")
    assertTrue(app.waitForLog(LOG, "state play"))
    // After play, speed reads 1; seeking to 1500 then reads back as position 1500.
    assertEquals(1, app.eval("tabris.nativeBridge.get('video', 'speed')"))
    app.eval("tabris.nativeBridge.call('video', 'seek', {position: 1500})")
    assertEquals(1500, app.eval("tabris.nativeBridge.get('video', 'position')"))
  }

  /**
   * The uri source's error is the expected log line. The buffer's message is not fixed, so the
   * check counts log entries that start with 'load ' and are not 'load undefined', and it needs
   * exactly two of them.
   */
  @Test
  fun pdfViewReportsLoadErrors() = runApp("""
    b.create('pdf', 'tabris.PdfView', {});
    tabris.on('pdf', 'load', function(e) { console.log('load ' + e.error); });
    b.set('pdf', {src: {type: 'uri', uri: 'file:///no/such.pdf'}});
    b.set('pdf', {src: {type: 'buffer', buffer: new Uint8Array([1, 2, 3]).buffer}});
  """, "load Pdf file not found at \"file:///no/such.pdf\"") { app ->
    // The buffer reaches the platform's PdfRenderer, which rejects it.
    assertTrue(app.waitFor { app.log.count { it.second?.startsWith("load ") == true && it.second != "load undefined" } == 2 })
  }
}
