/*
 * Tests NavigationView. The toolbar title follows the top page, the back button fires
 * backNavigation, and pages moved between two navigation views update both toolbars. Action and
 * SearchAction children appear as toolbar menu items. The shared navigation script creates the
 * view, two pages and the content root, and each test appends its own children and listeners.
 */
package com.eclipsesource.tabris.android

import androidx.appcompat.widget.SearchView
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import com.eclipsesource.tabris.android.internal.nativeobject.navigationview.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

  private val navigation = """
    b.create('nav', 'tabris.NavigationView', {layoutData: {left: 0, top: 0, right: 0, bottom: 0}});
    b.create('page1', 'tabris.Page', {title: 'First'});
    b.create('page2', 'tabris.Page', {title: 'Second'});
    b.create('root', 'tabris.Composite', {children: ['nav']});
    b.create('tabris', 'tabris.Tabris', {contentView: 'root'});
  """

  private fun navigationView(app: TestApp) = app.scope.objectRegistry.find<NavigationView>("nav")!!

  @Test
  fun pushesPagesAndNavigatesBack() = runApp(navigation + """
    b.set('nav', {children: ['page1', 'page2']});
    tabris.on('nav', 'backNavigation', function() { console.log('back'); b.destroy('page2'); });
    console.log('pushed');
  """, "pushed") { app ->
    val toolbar = navigationView(app).toolbar
    // With page1 and then page2 as children, page2 is on top and titles the toolbar; the back
    // button is taken as the toolbar's first ImageButton child.
    assertEquals("Second", toolbar.title)
    (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
      .first { it is android.widget.ImageButton }.performClick()
    // The listener destroys page2, after which the title falls back to 'First'.
    assertTrue(app.waitForLog(LOG, "back"))
    assertTrue(app.waitFor { toolbar.title == "First" })
  }

  @Test
  fun toolbarsFollowAlivePages() = runApp(navigation + """
    b.create('other', 'tabris.NavigationView', {});
    b.create('page3', 'tabris.Page', {title: 'Third'});
    b.create('page4', 'tabris.Page', {title: 'Fourth'});
    b.set('nav', {children: ['page1', 'page2']});
    b.set('other', {children: ['page3']});
    b.set('other', {children: ['page2']});
    console.log('moved');
  """, "moved") { app ->
    assertEquals("First", navigationView(app).toolbar.title)
    // page2 moved from nav to other, so nav shows page1, and other shows page2 because its second
    // child list dropped page3.
    assertEquals("Second", app.scope.objectRegistry.find<NavigationView>("other")!!.toolbar.title)
    // Adding then removing page4 and showing the drawer action must leave the title on the
    // remaining page1.
    app.eval("var b = tabris.nativeBridge; b.set('nav', {children: ['page1', 'page4']}); b.set('nav', {children: ['page1']});" +
      "b.set('nav', {drawerActionVisible: true});")
    assertEquals("First", navigationView(app).toolbar.title)
  }

  @Test
  fun actionSelects() = runApp(navigation + """
    b.create('action', 'tabris.Action', {title: 'Save'});
    b.set('nav', {children: ['page1', 'action']});
    tabris.on('action', 'select', function() { console.log('action selected'); });
    console.log('added');
  """, "added") { app ->
    val menu = navigationView(app).toolbar.menu
    // The Action becomes the first menu item, and performing it by its id fires select.
    assertEquals("Save", menu.getItem(0).title)
    menu.performIdentifierAction(menu.getItem(0).itemId, 0)
    assertTrue(app.waitForLog(LOG, "action selected"))
  }

  @Test
  fun searchActionReportsInputAndAccept() = runApp(navigation + """
    b.create('search', 'tabris.SearchAction', {title: 'Search', message: 'Find', proposals: ['apple', 'pear']});
    b.set('nav', {children: ['page1', 'search']});
    tabris.on('search', 'input', function(e) { console.log('input ' + e.text); });
    tabris.on('search', 'accept', function(e) { console.log('accept ' + e.text); });
    b.call('search', 'open', {});
    console.log('opened');
  """, "opened") { app ->
    val item = navigationView(app).toolbar.menu.getItem(0)
    // open expands the action view; setQuery without submit fires input, and with submit it fires
    // accept.
    assertTrue(app.waitFor { item.isActionViewExpanded })
    val searchView = item.actionView as SearchView
    // The SearchAction's message becomes the query hint.
    assertEquals("Find", searchView.queryHint)
    searchView.setQuery("app", false)
    assertTrue(app.waitForLog(LOG, "input app"))
    searchView.setQuery("apple", true)
    assertTrue(app.waitForLog(LOG, "accept apple"))
  }
}
