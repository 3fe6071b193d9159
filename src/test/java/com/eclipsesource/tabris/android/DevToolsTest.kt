/*
 * Checks the developer tools shown when the app starts in dev mode. These are the URL bar, which
 * launches another app and records it in history, the snackbar shown for an unreachable URL, the
 * console REPL, and the toolbar menu. Tests read the console through its adapter's items. They
 * reach the popup menu by reflection, because it is held in a field of the menu button's click
 * listener.
 */
package com.eclipsesource.tabris.android

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.eclipsesource.tabris.android.devtools.R
import com.eclipsesource.tabris.android.devtools.console.CommandInput
import com.eclipsesource.tabris.android.devtools.console.Console
import com.eclipsesource.tabris.android.devtools.toolbar.Toolbar
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevToolsTest {

  /**
   * Casts to the devtools Console so its adapter can be read.
   */
  private fun TestApp.console() = scope.devTools!!.console as Console

  /**
   * Messages held by the console adapter, which reflect the active filter and clearing; the tests
   * poll this list in waitFor.
   */
  private fun TestApp.consoleTexts() = console().adapter.getItems().map { it.message }

  /**
   * Chooses the menu item as a tap on it would, in the popup menu that the menu button shows.
   */
  private fun TestApp.menu(id: Int) {
    // Takes the listener through its Robolectric shadow and reads its first PopupMenu-typed field,
    // so a menu action can be performed without showing the popup.
    val listener = shadowOf(scope.devTools!!.toolbar.findViewById<View>(R.id.devtools_action_show_menu)).onClickListener
    val popupMenu = listener.javaClass.declaredFields.first { it.type == PopupMenu::class.java }
      .apply { isAccessible = true }.get(listener) as PopupMenu
    popupMenu.menu.performIdentifierAction(id, 0)
  }

  /**
   * The served files form a second app at /other whose boot script prints 'other app' when
   * started.
   */
  @Test
  fun urlBarLaunchesAppAndKeepsHistory() = TestApp("console.log('first app')", mapOf(
    "/other/package.json" to """{"main": "main.js"}""",
    "/other/node_modules/tabris/boot.js" to "tabris = {_start: function() { console.print('log', 'other app') }}"
  )).use { app ->
    app.start(devMode = true)
    assertTrue(app.waitFor { app.consoleTexts().contains("first app") })
    val urlInput = app.scope.devTools!!.toolbar.findViewById<TextView>(R.id.devtools_url_text_input)
    // Entering a URL and pressing Done launches that app, and the URL is expected at the front of
    // the connection history.
    urlInput.text = app.url + "other"
    urlInput.onEditorAction(EditorInfo.IME_ACTION_DONE)
    assertTrue(app.waitFor { app.scope.devTools!!.let { app.consoleTexts().contains("other app") } })
    assertEquals(app.url + "other", app.scope.devTools!!.preferences.connectionHistory.first())
  }

  @Test
  fun unreachableUrlShowsSnackbar() = TestApp("console.log('started')").use { app ->
    // A snackbar of an earlier test's activity, ended with its looper, would hold the one place.
    Class.forName("com.eclipsesource.tabris.android.devtools.SnackbarKt").getDeclaredField("snackbar")
      .apply { isAccessible = true }.set(null, null)
    app.start(devMode = true)
    assertTrue(app.waitFor { app.consoleTexts().contains("started") })
    val urlInput = app.scope.devTools!!.toolbar.findViewById<TextView>(R.id.devtools_url_text_input)
    urlInput.text = app.url + "missing"
    urlInput.onEditorAction(EditorInfo.IME_ACTION_DONE)
    // The check passes once the snackbar's text view exists in the activity window; the text
    // itself is not compared.
    assertTrue(app.waitFor {
      app.activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null
    })
  }

  @Test
  fun replPrintsResultsAndErrors() = TestApp("console.log('started')").use { app ->
    app.start(devMode = true)
    assertTrue(app.waitFor { app.consoleTexts().contains("started") })
    val commandInput = app.console().findViewById<CommandInput>(R.id.devtools_console_command_input)
    // The result is logged at OUTPUT level as JSON, so ({a: 1 + 2}) appears as {"a":3}.
    commandInput.setText("({a: 1 + 2})")
    commandInput.onEditorAction(EditorInfo.IME_ACTION_SEND)
    assertTrue(app.waitFor { app.console().adapter.getItems().any { it.logLevel == LogLevel.OUTPUT && it.message == "{\"a\":3}" } })
    // Referencing an undefined name fails, and the error entry is expected to mention that name;
    // on failure the assertion message prints every item.
    commandInput.setText("nothing.here")
    commandInput.onEditorAction(EditorInfo.IME_ACTION_SEND)
    val found = app.waitFor { app.console().adapter.getItems().any { it.logLevel == LogLevel.ERROR && it.message?.contains("nothing") == true } }
    assertTrue("${app.console().adapter.getItems()}", found)
  }

  @Test
  fun menuFiltersClearsAndHides() = TestApp("console.print('debug', 'detail'); console.print('info', 'news')").use { app ->
    app.start(devMode = true)
    assertTrue(app.waitFor { app.consoleTexts().containsAll(listOf("detail", "news")) })
    // Filtering at info drops the debug entry and keeps the info one; clearing then empties the
    // list and hiding sets the toolbar to GONE.
    app.menu(R.id.devtools_menu_filter_info)
    assertFalse(app.consoleTexts().contains("detail"))
    assertTrue(app.consoleTexts().contains("news"))
    app.menu(R.id.devtools_menu_clear_console)
    assertTrue(app.consoleTexts().isEmpty())
    app.menu(R.id.devtools_menu_hide_devtools)
    assertEquals(View.GONE, (app.scope.devTools!!.toolbar as Toolbar).visibility)
  }
}
