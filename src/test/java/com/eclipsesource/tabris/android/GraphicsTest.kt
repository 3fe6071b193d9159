/*
 * Tests the canvas drawing path. A script creates a Canvas and a GC and inits a 20 by 20 bitmap,
 * then sends draw calls whose operations are arrays made of a name and its arguments. The tests
 * read pixels from the canvas bitmap to check fills, strokes, images and gradients. They read the
 * log for toBlob output and error messages. NATIVE graphics mode on the class makes the drawing
 * produce real pixels.
 */
package com.eclipsesource.tabris.android

import android.graphics.Bitmap
import android.graphics.Color
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.ERROR
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import com.eclipsesource.tabris.android.internal.nativeobject.canvas.TabrisCanvas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GraphicsTest {

  /**
   * Shared prefix that every test appends to; it fixes the bitmap at 20 by 20, so each sampled
   * coordinate below lies in 0..19.
   */
  private val canvasScript = """
    var b = tabris.nativeBridge;
    b.create('canvas', 'tabris.Canvas', {});
    b.create('gc', 'tabris.GC', {parent: 'canvas'});
    b.call('gc', 'init', {width: 20, height: 20});
  """

  private fun canvas(app: TestApp) = app.scope.objectRegistry.find<TabrisCanvas>("canvas")!!

  @Test
  fun drawsFilledRectAndStrokedPath() = TestApp(canvasScript + """
    b.call('gc', 'draw', {operations: [
      ['fillStyle', [255, 0, 0, 255]], ['fillRect', 0, 0, 10, 10],
      ['strokeStyle', [0, 0, 255, 255]], ['lineWidth', 2],
      ['beginPath'], ['moveTo', 0, 15], ['lineTo', 20, 15], ['stroke']
    ]});
    b.call('canvas', 'toBlob', {onSuccess: function(data, type) { console.log(type + ' ' + data.byteLength) }});
  """).use { app ->
    app.start()
    // toBlob logs the MIME type and byte length, so drawing has finished by the time 'image/png'
    // appears.
    assertTrue(app.waitForLog(LOG, "image/png"))
    val bitmap = canvas(app).bitmap!!
    // The red fill covers 0..9 on both axes, so (5,5) is red; the 2-wide blue line along y 15
    // covers (10,15); (15,5) is never painted and stays transparent 0.
    assertEquals(Color.RED, bitmap.getPixel(5, 5))
    assertEquals(Color.BLUE, bitmap.getPixel(10, 15))
    assertEquals(0, bitmap.getPixel(15, 5))
  }

  @Test
  fun drawsImageBitmap() {
    // Encodes a 4 by 4 solid green PNG, then passes its bytes to JavaScript as 0..255 values by
    // masking each signed Kotlin byte with 255.
    val png = ByteArrayOutputStream().also {
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()
    TestApp(canvasScript + """
      var data = new Uint8Array([${png.joinToString { (it.toInt() and 255).toString() }}]);
      b.create('image', 'tabris.ImageBitmap', {});
      b.call('image', 'loadEncodedImage', {image: data.buffer, onError: function() {}, onSuccess: function(size) {
        console.log('decoded ' + size.width);
        b.call('gc', 'draw', {operations: [['drawImage', 'image', 2, 2]]});
      }});
      b.create('broken', 'tabris.ImageBitmap', {});
      b.call('broken', 'loadEncodedImage', {image: new ArrayBuffer(3), onSuccess: function() {},
        onError: function(message) { console.print('error', message) }});
    """).use { app ->
      app.start()
      // Drawn at (2,2), the image covers 2..5, so (3,3) is green and (7,7) stays empty; the 3-byte
      // buffer fails to decode and reports through onError.
      assertTrue(app.waitForLog(LOG, "decoded 4"))
      assertTrue(app.waitForLog(ERROR, "could not be decoded"))
      assertEquals(Color.GREEN, canvas(app).bitmap!!.getPixel(3, 3))
      assertEquals(0, canvas(app).bitmap!!.getPixel(7, 7))
    }
  }

  @Test
  fun gradientPaintsOneDrawingOnly() = TestApp(canvasScript + """
    var gradient = [['createLinearGradient', 0, 0, 20, 0], ['addColorStop', 0.5, [0, 0, 255, 255]], ['addColorStop', 1, [255, 0, 0, 255]], ['fillStyle', 'linearGradient']];
    b.call('gc', 'draw', {operations: gradient.concat([['fillRect', 0, 0, 10, 10], ['fillStyle', [0, 255, 0, 255]],
      ['fillRect', 10, 0, 10, 10]], gradient, [['beginPath'], ['rect', 0, 10, 10, 10], ['fill']])});
    console.log('drawn');
  """).use { app ->
    app.start()
    assertTrue(app.waitForLog(LOG, "drawn"))
    val bitmap = canvas(app).bitmap!!
    // The gradient runs from x 0 to 20, blue at stop 0.5 and red at 1, so x 5 lies before the blue
    // stop and reads plain blue. The solid green set between the two gradient uses must not carry
    // over, and the path fill at (5,15) is blue again.
    assertEquals(listOf(Color.BLUE, Color.GREEN, Color.BLUE), listOf(bitmap.getPixel(5, 5), bitmap.getPixel(15, 5), bitmap.getPixel(5, 15)))
  }

  @Test
  fun rejectsUnknownAndMalformedOperations() = TestApp(canvasScript + """
    try { b.call('gc', 'draw', {operations: [['paintItBlack']]}) } catch (e) { console.print('error', String(e)) }
    try { b.call('gc', 'draw', {operations: [['fillRect', 0, 0]]}) } catch (e) { console.print('error', String(e)) }
  """).use { app ->
    app.start()
    // Both bad operations throw into JavaScript, where the catch prints them at error level;
    // fillRect needs five elements (name plus four numbers) and got three.
    assertTrue(app.waitForLog(ERROR, "Unknown drawing operation paintItBlack"))
    assertTrue(app.waitForLog(ERROR, "The gc operation 'fillRect' has to be a 5 element tuple. Got a 3 element tuple."))
  }
}
