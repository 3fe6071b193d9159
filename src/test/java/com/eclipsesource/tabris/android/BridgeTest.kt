/*
 * Robolectric tests that run scripts in a test app and drive the native bridge from JS. Results
 * are checked through expected console log lines, which the tests wait for, and through the app's
 * object registry.
 */
package com.eclipsesource.tabris.android

import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BridgeTest {

  @Test
  fun createsSetsGetsCallsListensAndDestroys() = TestApp("""
    var b = tabris.nativeBridge;
    b.create('app', 'tabris.App', {});
    tabris.on('app', 'pause', function() { console.log('paused') });
    b.create('box', 'tabris.Composite', {opacity: 0.5});
    b.set('box', {opacity: 0.25});
    console.log('opacity ' + b.get('box', 'opacity'));
    console.log('result ' + b.call('app', 'startTimer', {id: 1, delay: 0, repeat: false, callback: function() { console.log('timer') }}));
  """).use { app ->
    app.start()
    assertTrue(app.waitForLog(LOG, "opacity 0.25"))
    // A method with no result comes back to JS as null.
    assertTrue(app.waitForLog(LOG, "result null"))
    assertTrue(app.waitForLog(LOG, "timer"))
    // Pausing the controller has to reach the listener that the script registered with tabris.on.
    app.controller.pause()
    assertTrue(app.waitForLog(LOG, "paused"))
    // The view is fetched before destroy so that it can still be inspected afterwards.
    val box = app.scope.objectRegistry.find<Composite>("box")!!
    app.eval("tabris.nativeBridge.destroy('box')")
    assertNull(app.scope.objectRegistry.find<Composite>("box"))
    // Destroy removes the object from the registry but leaves the view's alpha as last set.
    assertEquals(0.25f, box.alpha)
  }

  /**
   * Unknown types and unsigned modules throw into JS. An unknown id is ignored by set, and get
   * returns null for it. The module file is present, but its code must never run.
   */
  @Test
  fun rejectsUnknownTypeAndUnsignedModuleAndIgnoresUnknownIds() = runApp("""
    try { b.create('x', 'tabris.Unknown', {}) } catch (e) { console.log('create failed: ' + e.message) }
    try { b.loadAndExecute('mod.js', 'mod', '') } catch (e) { console.log('load failed: ' + e.message) }
    b.set('nothing', {opacity: 1});
    console.log('get ' + b.get('nothing', 'opacity'));
  """, "create failed: Unknown type tabris.Unknown", "load failed: Required signature file mod.js.sig.base64 not found",
    "get null", files = mapOf("/mod.js" to "console.log('unsigned module ran')")) { app ->
    assertFalse(app.logged(LOG, "unsigned module ran"))
  }

  @Test
  fun placesSiblingsRelativeToEachOther() = runApp("""
    b.create('a', 'tabris.Composite', {layoutData: {left: 10, top: 10, width: 50, height: 20}});
    b.create('b', 'tabris.Composite', {layoutData: {left: ['a', 8], top: ['a', 4], right: 10, height: 20}});
    b.create('root', 'tabris.Composite', {children: ['a', 'b']});
    b.create('tabris', 'tabris.Tabris', {contentView: 'root'});
    console.log('placed');
  """, "placed") { app ->
    val box = app.scope.objectRegistry.find<Composite>("b")!!
    val root = app.scope.objectRegistry.find<Composite>("root")!!
    // Waits for a layout pass, since the width stays 0 until then.
    assertTrue(app.waitFor { box.width > 0 })
    val density = app.activity.resources.displayMetrics.density
    // Worked example in dip: b's left is a's left 10 + width 50 + offset 8 = 68, and its top is
    // a's top 10 + height 20 + offset 4 = 34.
    assertEquals(listOf(68f, 34f), listOf(box.left, box.top).map { it / density })
    // right: 10 measures from the parent's right edge. The 1-pixel tolerance allows for rounding.
    assertEquals(root.width - 10 * density, box.right.toFloat(), 1f)
  }

  /**
   * The example script is read relative to the working directory.
   */
  @Test
  fun showsContentViewLaidOutByLayoutData() = TestApp(File("examples/hello/app.js").readText()).use { app ->
    app.start()
    assertTrue(app.waitForLog(LOG, "Hello from the example app"))
    val root = app.scope.tabrisView.contentView as Composite
    val box = app.scope.objectRegistry.find<Composite>("box")!!
    assertEquals(root, box.parent)
    assertTrue(app.waitFor { box.width > 0 })
    val density = app.activity.resources.displayMetrics.density
    // Pixel values are divided by the density, so the expected values are in dip.
    assertEquals(listOf(24f, 24f, 160f, 100f), listOf(box.left, box.top, box.width, box.height).map { it / density })
  }
}
