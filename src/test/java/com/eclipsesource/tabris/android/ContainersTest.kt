/*
 * Runs Tabris scripts under Robolectric to check the container widgets: a CollectionView that
 * creates and updates cells on demand, a vertical ScrollView, a RefreshComposite, a Popover and a
 * TabFolder. Each test creates widgets through native bridge calls in JavaScript and uses show to
 * attach them to the content view. It passes runApp a log line that the script prints, then drives
 * the native views from Kotlin. It checks the results through properties read back over the bridge
 * or through lines the JavaScript listeners log.
 */
package com.eclipsesource.tabris.android

import android.view.View
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import com.eclipsesource.tabris.android.internal.nativeobject.popover.Popover
import com.eclipsesource.tabris.android.internal.nativeobject.refreshcomposite.RefreshComposite
import com.eclipsesource.tabris.android.internal.nativeobject.scrollview.TabrisVerticalScrollView
import com.eclipsesource.tabris.android.internal.nativeobject.tabfolder.TabFolder
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContainersTest {

  /**
   * Builds script lines that put the widget with the given id into a root Composite and make that
   * root the Tabris content view; each script that uses it creates the widget earlier, so the id
   * exists when root lists it as a child.
   */
  private fun show(id: String) = """
    b.create('root', 'tabris.Composite', {children: ['$id']});
    b.create('tabris', 'tabris.Tabris', {contentView: 'root'});
  """

  @Test
  fun collectionViewShowsCellsAndRevealsItem() = runApp("""
    b.create('list', 'tabris.CollectionView', {layoutData: {left: 0, top: 0, right: 0, bottom: 0}});
    var cells = 0;
    tabris.on('list', 'requestInfo', function(e) { return {type: 0, height: 40}; });
    tabris.on('list', 'createCell', function(e) {
      var id = 'cell' + cells++;
      b.create(id, 'tabris.TextView', {});
      return id;
    });
    tabris.on('list', 'updateCell', function(e) {
      b.set(e.widget, {text: 'item ' + e.index});
      console.log('updated ' + e.index);
    });
    b.call('list', 'load', {itemCount: 100});
    ${show("list")}
  """, "updated 0") { app ->
    assertTrue(app.logged(LOG, "updated 5"))
    // With 100 rows each 40 high, row 5 is expected to be bound right after loading while row 50
    // is not, until reveal brings it into view.
    assertTrue(!app.logged(LOG, "updated 50"))
    app.eval("tabris.nativeBridge.call('list', 'reveal', {index: 50, animate: false})")
    assertTrue(app.waitForLog(LOG, "updated 50"))
    // After reveal the visible range must contain 50 and start above 0, which shows the list
    // actually scrolled rather than only binding one extra cell; the assertion message prints the
    // range when it fails.
    val first = app.eval("tabris.nativeBridge.get('list', 'firstVisibleIndex')") as Int
    val last = app.eval("tabris.nativeBridge.get('list', 'lastVisibleIndex')") as Int
    assertTrue("$first..$last", 50 in first..last && first > 0)
  }

  @Test
  fun scrollViewScrollsToOffset() = runApp("""
    b.create('content', 'tabris.Composite', {layoutData: {left: 0, top: 0, width: 100, height: 2000}});
    b.create('scroll', 'tabris.ScrollView', {direction: 'vertical', layoutData: {left: 0, top: 0, right: 0, bottom: 0}});
    b.set('scroll', {children: ['content']});
    ${show("scroll")}
    console.log('shown');
  """, "shown") { app ->
    val scrollView = app.scope.objectRegistry.find<TabrisVerticalScrollView>("scroll")!!
    // The offset is set only once layout has given the scroll view a height.
    assertTrue(app.waitFor { scrollView.height > 0 })
    app.eval("tabris.nativeBridge.call('scroll', 'scrollToY', {offset: 300, animate: false})")
    // The content is 2000 high, so an offset of 300 is within range and reads back unchanged as an
    // Int.
    assertEquals(300, app.eval("tabris.nativeBridge.get('scroll', 'offsetY')"))
    // The child's parent is the scroll view's inner composite, not the scroll view itself.
    assertEquals(app.scope.objectRegistry.find<View>("content")!!.parent, scrollView.composite)
  }

  @Test
  fun refreshCompositeFiresRefresh() = runApp("""
    b.create('refresh', 'tabris.RefreshComposite', {refreshEnabled: true, refreshIndicator: true});
    tabris.on('refresh', 'refresh', function() { console.log('refreshing'); });
    console.log('refreshEnabled ' + b.get('refresh', 'refreshEnabled'));
  """, "refreshEnabled") { app ->
    val refresh = app.scope.objectRegistry.find<RefreshComposite>("refresh")!!
    // refreshIndicator: true in the create properties is expected to show as isRefreshing on the
    // native view before any gesture.
    assertTrue(refresh.isRefreshing)
    // Calls the native listener directly, as a pull gesture would, so the JavaScript 'refresh'
    // handler is expected to log.
    refresh.refreshListener.onRefresh()
    assertTrue(app.waitForLog(LOG, "refreshing"))
  }

  /**
   * The second popover is created and destroyed without ever being opened, and the script must get
   * past that to log 'opened'.
   */
  @Test
  fun popoverOpensWithContentAndCloses() = runApp("""
    b.create('content', 'tabris.TextView', {text: 'inside'});
    b.create('popover', 'tabris.Popover', {width: 200, height: 100});
    b.set('popover', {contentView: 'content'});
    tabris.on('popover', 'close', function() { console.log('popover closed'); });
    b.call('popover', 'open', {});
    b.create('unopened', 'tabris.Popover', {});
    b.destroy('unopened');
    console.log('opened');
  """, "opened") { app ->
    val popover = app.scope.objectRegistry.find<Popover>("popover")!!
    // Polls because the popover's dialog is not checked until the test sees it showing.
    assertTrue(app.waitFor { popover.dialog?.isShowing == true })
    // The content view is placed inside the popover's own view.
    assertEquals(popover.view, app.scope.objectRegistry.find<View>("content")!!.parent)
    // Dismissing from native code is expected to fire the JavaScript 'close' event.
    popover.dismiss()
    assertTrue(app.waitForLog(LOG, "popover closed"))
  }

  @Test
  fun tabFolderSwitchesOnTabClickAndShowsBadge() = runApp("""
    b.create('folder', 'tabris.TabFolder', {tabBarLocation: 'top', layoutData: {left: 0, top: 0, right: 0, bottom: 0}});
    ['one', 'two', 'three'].forEach(function(id) { b.create(id, 'tabris.Tab', {title: id}); });
    b.set('two', {badge: 5});
    b.set('folder', {children: ['one', 'two', 'three']});
    tabris.on('folder', 'select', function(e) { console.log('selected ' + e.selection); });
    ${show("folder")}
    console.log('selection ' + b.get('folder', 'selection'));
  """, "selection one") { app ->
    val tabLayout = app.scope.objectRegistry.find<TabFolder>("folder")!!.tabBar as TabLayout
    // The badge was set on the second tab before the tab joined the folder, yet it shows on tab
    // index 1 with number 5.
    assertEquals(3, tabLayout.tabCount)
    assertTrue(tabLayout.getTabAt(1)!!.badge!!.isVisible)
    assertEquals(5, tabLayout.getTabAt(1)!!.badge!!.number)
    // Clicking the third tab's view selects it, and both the select event and the selection
    // property then report its id.
    tabLayout.getTabAt(2)!!.view.performClick()
    assertTrue(app.waitForLog(LOG, "selected three"))
    assertEquals("three", app.eval("tabris.nativeBridge.get('folder', 'selection')"))
  }
}
