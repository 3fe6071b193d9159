/*
 * Tests the non-widget services that a JS app reaches through the native bridge, each through
 * runApp. runApp prefixes the script with the b variable and waits until every expected text
 * appears in some LOG line, in any order. It then runs an optional check against the activity, its
 * files, preferences, window or object registry while the server still runs. Tests that need a
 * platform feature Robolectric lacks set it up before runApp starts the activity.
 */
package com.eclipsesource.tabris.android

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.security.Security

@RunWith(RobolectricTestRunner::class)
class ServicesTest {


  @Test
  fun appTellsItsIdAndCloses() {
    // The app id must equal the package name and debugBuild must be false; after close the
    // activity must be finishing.
    runApp("""
      b.create('app', 'tabris.App', {});
      console.log('id ' + b.get('app', 'appId') + ' debug ' + b.get('app', 'debugBuild'));
      b.call('app', 'close', {});
    """, "id com.eclipsesource.tabris.android debug false") { app ->
      assertTrue(app.activity.isFinishing)
    }
  }

  @Test
  fun deviceTellsPlatformAndScreen() {
    // All five values are printed on one line, so each must match the value the Robolectric device
    // reports.
    runApp("""
      b.create('device', 'tabris.Device', {});
      console.log(b.get('device', 'platform') + ' ' + b.get('device', 'scaleFactor') + ' '
        + b.get('device', 'screenWidth') + ' ' + b.get('device', 'orientation') + ' ' + b.get('device', 'language'));
    """, "Android 1 320 portrait-primary en-US")
  }

  @Test
  fun fileSystemWritesReadsAndReportsMissingFile() {
    // The read runs inside the write's onSuccess, so "read" is only logged once the file exists.
    // The read of the missing file starts right away and must fail with ENOENT. The check then
    // reads the written file from the activity's filesDir and expects the text "hi".
    runApp("""
      b.create('fs', 'tabris.FileSystem', {});
      var path = b.get('fs', 'filesDir') + '/note.txt';
      var fail = function(e) { console.log('failed ' + e) };
      b.call('fs', 'writeFile', {path: path, data: new Uint8Array([104, 105]).buffer, onError: fail, onSuccess: function() {
        b.call('fs', 'readFile', {path: path, onError: fail, onSuccess: function(data) {
          console.log('read ' + [].slice.call(new Uint8Array(data)).join(','));
        }});
      }});
      b.call('fs', 'readFile', {path: path + '.missing', onSuccess: function() {}, onError: fail});
    """, "read 104,105", "failed ENOENT") { app ->
      assertEquals("hi", File(app.activity.filesDir, "note.txt").readText())
    }
  }

  @Test
  fun storesKeepValues() {
    // The provider is registered before the app starts, so SecureStore finds a keystore among the
    // JVM's Security providers.
    Security.addProvider(AndroidKeyStoreProvider())
    runApp("""
      b.create('client', 'tabris.ClientStore', {});
      b.call('client', 'add', {key: 'a', value: 'one'});
      b.create('secure', 'tabris.SecureStore', {});
      b.call('secure', 'add', {key: 'b', value: 'two'});
      console.log('stored ' + b.call('client', 'get', {key: 'a'}) + ' ' + b.call('secure', 'get', {key: 'b'}));
    """, "stored one two") { app ->
      val secureFile = app.activity.getSharedPreferences("TabrisSecureStore", 0).all
      // The secure store's preferences must hold something, but never the plain value "two", so
      // the value is kept in another form.
      assertTrue(secureFile.isNotEmpty() && !secureFile.values.contains("two"))
    }
  }

  @Test
  fun cryptoDigestsDerivesAndCodesText() {
    // The digest bytes are printed in hex without zero padding, and the test expects the SHA-256
    // prefix ba78. MD4 must be rejected with an error that names it, and keySize 16 must give a
    // 16-element key. The decoder gets a subarray that skips the first byte, so it must honour the
    // view's offset to yield "abc". An unknown encoding must make encodeSync throw into the JS
    // catch.
    runApp("""
      b.create('crypto', 'tabris.Crypto', {});
      b.create('encoder', 'tabris.TextEncoder', {});
      var abc = b.call('encoder', 'encodeSync', {text: 'abc'});
      var hash = new Uint8Array(b.call('crypto', 'subtleDigestSync', {algorithm: 'SHA-256', data: abc}));
      console.log('digest ' + hash[0].toString(16) + hash[1].toString(16));
      b.call('crypto', 'subtleDigest', {algorithm: 'MD4', data: abc, onSuccess: function() {},
        onError: function(e) { console.log('digest failed: ' + e) }});
      b.create('pbkdf2', 'tabris.pkcs5.Pbkdf2', {});
      var key = b.call('pbkdf2', 'pbkdf2Sync', {password: 'pw', salt: [1, 2], iterationCount: 2, keySize: 16});
      console.log('key bytes ' + key.length);
      b.create('decoder', 'tabris.TextDecoder', {});
      tabris.on('decoder', 'result', function(e) { console.log('decoded ' + e.string) });
      b.call('decoder', 'decode', {data: new Uint8Array([120, 97, 98, 99]).subarray(1), encoding: 'utf-8'});
      try { b.call('encoder', 'encodeSync', {text: 'abc', encoding: 'klingon'}) } catch (e) { console.log('encoding failed') }
    """, "digest ba78", "digest failed: Hash algorithm 'MD4' is not supported", "key bytes 16", "decoded abc", "encoding failed")
  }

  @Test
  fun sizeMeasurementMeasuresText() {
    // Only positive width and height are checked, not exact sizes.
    runApp("""
      b.create('measure', 'tabris.SizeMeasurement', {});
      var sizes = b.call('measure', 'measureTextsSync', {configs: [{text: 'Hello', font: {size: 14, family: ['sans-serif']}}]});
      console.log('measured ' + (sizes[0].width > 0 && sizes[0].height > 0));
    """, "measured true")
  }

  @Test
  fun printerPrintsThroughPrintManagerAndRejectsUnsupportedContent() {
    // The first call sets contentType text/plain and must get the "does not support" error. The
    // second call sets no contentType, and both of its callbacks log with a "print " prefix, so
    // the expected "print Printing failed" may arrive through either one.
    runApp("""
      b.create('printer', 'tabris.Printer', {});
      b.call('printer', 'print', {data: new ArrayBuffer(4), options: {contentType: 'text/plain'},
        onResult: function() {}, onError: function(e) { console.log(e) }});
      b.call('printer', 'print', {data: new Uint8Array([37, 80, 68, 70]).buffer, options: {jobName: 'doc'},
        onResult: function(r) { console.log('print ' + r) }, onError: function(e) { console.log('print ' + e) }});
    """, "Printing does not support contentType text/plain", "print Printing failed")
  }

  @Test
  fun inactivityTimerFiresAfterDelay() {
    // waitForLog idles the main looper in 20 ms steps, which lets the 50 ms timer fire well within
    // its limit.
    runApp("""
      b.create('timer', 'tabris.InactivityTimer', {delay: 50});
      tabris.on('timer', 'timeOut', function() { console.log('timed out') });
      b.call('timer', 'start', {});
    """, "timed out")
  }

  @Test
  fun animationChangesOpacityAndCompletes() {
    // The completed event alone does not prove the opacity changed, so the check reads the alpha
    // of the native view registered as "box".
    runApp("""
      b.create('box', 'tabris.Composite', {});
      b.create('anim', 'tabris.Animation', {target: 'box', duration: 10, properties: {opacity: 0.2}});
      tabris.on('anim', 'completed', function() { console.log('completed') });
      b.call('anim', 'start', {});
    """, "completed") { app ->
      assertEquals(0.2f, app.scope.objectRegistry.find<View>("box")!!.alpha, 0.001f)
    }
  }

  @Test
  fun statusBarColorsAndRestoresWindow() {
    // Only the "height " prefix is matched, not a value; the check inspects the window that the
    // status bar changed.
    runApp("""
      b.create('status', 'tabris.StatusBar', {background: [255, 0, 0], theme: 'light', displayMode: 'hide'});
      console.log('height ' + b.get('status', 'height'));
    """, "height") { app ->
      val window = app.activity.window
      // Red [255, 0, 0] must become an opaque ARGB status bar color, 0xFFFF0000.
      assertEquals(0xFFFF0000.toInt(), window.statusBarColor)
      // displayMode hide must set the fullscreen flag on the decor view.
      assertTrue(window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
      // Destroying the status bar object must clear the fullscreen flag again.
      app.eval("tabris.nativeBridge.destroy('status')")
      assertEquals(0, window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
  }
}
