/*
 * Builds the developer toolbar: a URL field whose end icon changes with context, a button that
 * toggles the console drawer with a log-level indicator, and an overflow popup menu of actions.
 * onFinishInflate binds the child views, and initUi must then be called with an ActivityScope,
 * because scope, appLauncher and every listener are set up there. Several callbacks share the URL
 * field's end icon: AppLauncher's start callback swaps in an animated progress drawable, while
 * launch end, text changes and focus changes put back the scan or restart icon. The indicator's
 * tag holds the highest log level seen since the console drawer was last opened.
 */
package com.eclipsesource.tabris.android.devtools.toolbar

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.text.HtmlCompat
import androidx.core.view.MenuCompat
import androidx.core.view.forEach
import androidx.core.view.size
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ActivityState
import com.eclipsesource.tabris.android.Events
import com.eclipsesource.tabris.android.devtools.AppLauncher
import com.eclipsesource.tabris.android.devtools.PermissionHandler
import com.eclipsesource.tabris.android.devtools.Preferences
import com.eclipsesource.tabris.android.devtools.R
import com.eclipsesource.tabris.android.devtools.console.Console
import com.eclipsesource.tabris.android.devtools.databinding.DevtoolsToolbarBinding
import com.eclipsesource.tabris.android.devtools.getLogLevelColor
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import com.eclipsesource.tabris.android.internal.ktx.withDisabledState
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil
import com.eclipsesource.v8.V8
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.drawerlayout.widget.DrawerLayout
import org.json.JSONObject
import org.json.JSONTokener

class Toolbar(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

  /**
   * Stores the wait-for-debugger flag and whether the hide-devtools instructions should be shown
   * again.
   */
  private val preferences = Preferences(context)
  private lateinit var viewBinding: DevtoolsToolbarBinding
  private lateinit var appLauncher: AppLauncher
  /**
   * Resolved again on each access, and null when there are no dev tools or their console is not
   * this Console type.
   */
  private val console: Console?
    get() = (scope.devTools?.console as? Console)

  /**
   * Assigned only in initUi, so any member that reads it throws
   * UninitializedPropertyAccessException if initUi has not run yet.
   */
  private lateinit var scope: ActivityScope

  override fun onFinishInflate() {
    super.onFinishInflate()
    // Binding has to happen here, because the inflated child views do not exist before this
    // callback.
    viewBinding = DevtoolsToolbarBinding.bind(this)
  }

  fun initUi(scope: ActivityScope) {
    this.scope = scope
    // The launcher must exist before the URL input and the end-icon handlers are set up, since
    // they all call into it.
    this.appLauncher = AppLauncher(scope)
    registerAppLauncherCallback()

    initActionShowConsole()
    initShowConsoleIndicator()
    initUrlInputLayout()
    initUrlTextInput()

    val popupMenu = createPopupMenu()
    createMenu(popupMenu)
    setupMenuListeners(popupMenu)
  }

  private fun registerAppLauncherCallback() {
    appLauncher.launchListener = object : AppLauncher.LaunchListener {
      override fun onStart() {
        val progressIndicator = scope.context.getDrawable(R.drawable.devtools_connection_progress)
        // The progress drawable stays in place until onEnd or a focus or text change calls
        // updateConsoleInputEndIcon.
        viewBinding.devtoolsUrlInputLayout.endIconDrawable = progressIndicator
        (progressIndicator as Animatable).start()
      }

      override fun onEnd() {
        updateConsoleInputEndIcon()
      }
    }
  }

  private fun initActionShowConsole() {
    viewBinding.devtoolsActionShowConsole.setOnClickListener {
      scope.devTools?.console?.let { console ->
        showConsoleIndicator(false)
        when {
          scope.tabrisView.isDrawerOpen(console) -> scope.tabrisView.closeEndDrawer()
          else -> scope.tabrisView.openEndDrawer()
        }
      }
    }
  }

  private fun initShowConsoleIndicator() {
    val showIndicator = viewBinding.devtoolsShowConsoleIndicator
    scope.console.onLog { level, _ ->
      val higherLevel = showIndicator.tag as? LogLevel
      // Levels are compared by enum order, so the indicator keeps the highest level seen; if the
      // tag holds WARN and an INFO entry arrives, the colour stays WARN.
      val indicatorLevel = if (higherLevel != null && higherLevel > level) higherLevel else level
      showIndicator.imageTintList =
        indicatorLevel.getLogLevelColor(showIndicator.context).withDisabledState(showIndicator.context)
      showIndicator.tag = indicatorLevel
      // While the console drawer is open, new entries recolour the indicator but leave it hidden.
      if (!scope.tabrisView.isDrawerOpen(Gravity.END)) {
        showConsoleIndicator(true)
      }
    }
    // deferred to the handler; skipped once the bridge has shut down
    scope.handler.postDelayed({
      try {
        if (!scope.bridge.shutdown) {
          scope.tabrisView.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
              if (drawerView == scope.devTools?.console) {
                showConsoleIndicator(false)
                // Clearing the tag makes the next log entry set the colour again from its own
                // level.
                showIndicator.tag = null
              }
            }
          })
        }
      } catch (e: Throwable) {
        // A failure while registering the listener is logged and not rethrown, so the toolbar
        // stays usable.
        scope.log.error(e)
      }
    }, 0)
  }

  private fun createPopupMenu(): PopupMenu {
    val anchor = viewBinding.devtoolsActionShowMenu
    val popupMenu = createPopupMenu(anchor)
    anchor.setOnClickListener {
      popupMenu.show()
    }
    return popupMenu
  }

  private fun initUrlInputLayout() {
    viewBinding.devtoolsUrlInputLayout.setEndIconOnClickListener {
      // The click matches the icon shown: a focused field shows the scan icon, and an unfocused
      // field shows the restart icon, which relaunches the current base URI.
      if (viewBinding.devtoolsUrlTextInput.hasFocus()) {
        scanBarcode()
      } else {
        appLauncher.launchApp(scope.baseUri.toString())
      }
    }
  }

  private fun scanBarcode() {
    // The scanner opens in the block handed to the handler together with the camera permission and
    // the two message resources.
    PermissionHandler(scope).withPermission(
      Manifest.permission.CAMERA,
      R.string.devtools_barcode_camera_permission_required,
      R.string.devtools_barcode_camera_permission_denied
    ) {
      BarcodeFragment(appLauncher).show(scope.activity.supportFragmentManager, null)
      // Dropping focus fires the focus listener, which brings back the menu buttons and the
      // restart icon.
      viewBinding.devtoolsUrlTextInput.clearFocus()
    }
  }

  private fun initUrlTextInput() {
    val urlTextInput = viewBinding.devtoolsUrlTextInput
    urlTextInput.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(editable: Editable?) {
        // Any edit replaces the end icon, including a progress indicator that is still running.
        updateConsoleInputEndIcon()
      }

      override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        // n/a
      }

      override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // n/a
      }
    })
    urlTextInput.initUi(scope, appLauncher)
    urlTextInput.onFocusChanged {
      // While the field has focus, the menu and console buttons are gone, and they come back when
      // focus leaves.
      viewBinding.devtoolsActionShowMenu.visibility = if (it) GONE else VISIBLE
      viewBinding.devtoolsActionShowConsole.visibility = if (it) GONE else VISIBLE
      updateConsoleInputEndIcon()
    }
  }

  private fun updateConsoleInputEndIcon() {
    viewBinding.devtoolsUrlInputLayout.endIconDrawable = scope.context.getDrawable(
      if (viewBinding.devtoolsUrlTextInput.hasFocus()) {
        R.drawable.ic_scan_barcode_gray_20dp
      } else {
        R.drawable.ic_restart_app_gray_24dp
      }
    )
  }

  private fun createPopupMenu(anchor: View): PopupMenu {
    val popupMenu = PopupMenu(scope.activity, anchor, Gravity.BOTTOM or Gravity.START)
    // Lets the user press the anchor and drag straight onto a menu item.
    anchor.setOnTouchListener(popupMenu.dragToOpenListener)
    scope.events.addActivityStateListener(object : Events.ActivityStateListener {
      override fun activityStateChanged(activityState: ActivityState, intent: Intent?) {
        if (activityState == ActivityState.PAUSE) {
          // Closes the popup when the activity pauses, so it does not stay attached to a paused
          // activity.
          popupMenu.dismiss()
        }
      }
    })
    return popupMenu
  }

  @SuppressLint("RestrictedApi")
  private fun createMenu(popupMenu: PopupMenu) {
    popupMenu.menu.also { menu ->
      MenuInflater(context).inflate(R.menu.devtools_menu, menu)
      increaseIconSpacing(menu)
      MenuCompat.setGroupDividerEnabled(menu, true)

      // MenuBuilder is a restricted support-library class, which is why the lint suppression is
      // needed; the cast check makes item icons visible.
      if (menu is MenuBuilder) {
        menu.setOptionalIconsVisible(true)
      }
    }
  }

  private fun setupMenuListeners(popupMenu: PopupMenu) {
    popupMenu.setOnMenuItemClickListener { menuItem ->
      when (menuItem.itemId) {
        R.id.devtools_menu_home -> scope.close()
        R.id.devtools_menu_share_console -> shareLog()
        R.id.devtools_menu_clear_console -> clearConsole()
        R.id.devtools_menu_hide_devtools -> hideDevTools()
        R.id.devtools_menu_clear_local_storage -> clearLocalStorage()
        R.id.devtools_menu_about -> showAboutScreen()
      }
      // Every click is reported as handled, including items that have no branch in the when block.
      true
    }
    // Each filter item gets its own listener, so clicks in the filter submenu are routed to
    // filterLog.
    popupMenu.menu.findItem(R.id.devtools_menu_filter_console)?.subMenu?.let { subMenu ->
      subMenu.forEach { menuItem ->
        menuItem.setOnMenuItemClickListener {
          when (it.itemId) {
            R.id.devtools_menu_filter_debug -> filterLog(it, subMenu, LogLevel.DEBUG)
            R.id.devtools_menu_filter_info -> filterLog(it, subMenu, LogLevel.INFO)
            R.id.devtools_menu_filter_log -> filterLog(it, subMenu, LogLevel.LOG)
            R.id.devtools_menu_filter_warning -> filterLog(it, subMenu, LogLevel.WARN)
            R.id.devtools_menu_filter_error -> filterLog(it, subMenu, LogLevel.ERROR)
          }
          true
        }
      }
    }

    // attach only inspector listener and setup preferences if inspector is on
    if (scope.bridge.tabrisInspector != null) {
      popupMenu.menu.setGroupVisible(R.id.devtools_menu_group_inspector, true)
      popupMenu.menu.findItem(R.id.devtools_menu_wait_for_debugger).also {
        it.isChecked = preferences.waitForDebugger
        it.setOnMenuItemClickListener { menuItem ->
          menuItem.isChecked = !menuItem.isChecked
          preferences.waitForDebugger = menuItem.isChecked
          true
        }
      }
    }
  }

  private fun hideDevTools() {
    scope.devTools?.uiVisible = false
    if (preferences.showDevToolsVisibilityInstructions) {
      MaterialAlertDialogBuilder(context)
        .setMessage(R.string.devtools_devtools_visibility_instruction)
        .setView(R.layout.devtools_devtools_visibilty_instructions)
        .setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
          val dialog = (dialogInterface as? AlertDialog)
          val checkbox =
            dialog?.findViewById<CheckBox>(R.id.devtools_devtools_visibility_checkbox)
          if (checkbox != null) {
            // A ticked checkbox stops the instructions from showing next time; if the view cannot
            // be found, the preference stays as it was.
            preferences.showDevToolsVisibilityInstructions = !checkbox.isChecked
          }
        }
        .show()
    }
  }

  private fun filterLog(selectedMenuItem: MenuItem, filterMenu: Menu, logLevel: LogLevel) {
    checkRelatedFilters(filterMenu, selectedMenuItem)
    // Checked means the level itself stays visible, so the filter is set one step below it:
    // selecting the item at values index 2 sets values[1], while index 0 gives getOrNull(-1),
    // which is null. Unchecked sets the filter to the level itself.
    val level = if (selectedMenuItem.isChecked) {
      val index = LogLevel.values().indexOf(logLevel)
      LogLevel.values().getOrNull(index - 1)
    } else {
      logLevel
    }
    (scope.devTools?.console as? Console)?.adapter?.logLevelFilter = level
  }

  private fun showAboutScreen() {
    val packageInfo =
      scope.activity.packageManager.getPackageInfo(scope.activity.packageName, PackageManager.GET_ACTIVITIES)
    MaterialAlertDialogBuilder(context).apply {
      setMessage(
        HtmlCompat.fromHtml(
          String.format(
            this@Toolbar.context.getString(R.string.devtools_about_text),
            getTabrisModuleVersion(),
            "3.7.1",
            packageInfo.versionName,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode,
            V8.getV8Version(),
            Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.MODEL, Build.BRAND
          ), HtmlCompat.FROM_HTML_MODE_COMPACT
        )
      ).setPositiveButton(android.R.string.ok, null)
    }.show()
  }

  /**
   * Reads the version from the bundled tabris package.json; a missing file, JSON that is not an
   * object or a missing key all lead to the "unknown" string.
   */
  private fun getTabrisModuleVersion(): String =
    try {
      val rawContent =
        scope.bridge.resourceLoader.load("node_modules/tabris/package.json")
      val packageJson = JSONTokener(rawContent).nextValue() as JSONObject
      packageJson.getString("version")
    } catch (ex: Exception) {
      context.getString(R.string.devtools_about_text_tabris_version_unknown)
    }

  private fun clearLocalStorage() {
    // Clears only the first SharedPreferences found in the object registry, and does nothing when
    // there is none.
    scope.objectRegistry.findFirst<SharedPreferences>()
      ?.edit {
        clear()
      }
  }

  /**
   * Marks every item whose order is at or above the selected item's order, and toggles the
   * selected item once.
   */
  private fun checkRelatedFilters(filterMenu: Menu?, selectedMenuItem: MenuItem): Boolean {
    // The old state is read before the loop, because the loop also checks the selected item
    // itself, since its order is at or above its own.
    val enabled = !selectedMenuItem.isChecked
    filterMenu?.forEach { item ->
      item.isChecked = item.order >= selectedMenuItem.order
    }
    selectedMenuItem.isChecked = enabled
    return true
  }

  private fun increaseIconSpacing(menu: Menu) {
    // An 8-unit value converted to pixels and used as inset on both the left and right sides of
    // each icon.
    val space = 8.toPixel(scope).toInt()
    for (index in 0 until menu.size) {
      val menuItem = menu.getItem(index)
      // Submenus are handled before their parent item's own icon is wrapped, so nested icons get
      // the same spacing.
      menuItem.subMenu?.let { increaseIconSpacing(it) }
      menuItem.icon = InsetDrawable(menuItem.icon, space, 0, space, 0)
    }
  }

  private fun clearConsole() {
    console?.adapter?.clear()
    // Only the visibility changes here; the tag keeps the last level seen.
    showConsoleIndicator(false)
  }

  private fun showConsoleIndicator(show: Boolean) {
    val showConsoleIndicator = viewBinding.devtoolsShowConsoleIndicator
    showConsoleIndicator.visibility = if (show) VISIBLE else GONE
  }

  private fun shareLog() {
    // A resource id of 0 means no app name was found, and the title and subject then fall back to
    // generic text.
    val appName = ThemeUtil.getAppNameResId(scope.context).takeIf { it != 0 }?.let {
      scope.context.getString(it)
    }
    val shareChooserTitle = appName?.let { "Share $appName console log" } ?: "Share console log"
    // Null entries and null messages are skipped; with no console or adapter, the message is null
    // and the shared text is empty.
    val message = console?.adapter?.getItems()?.mapNotNull { it?.message }?.joinToString(
      separator = "\n",
      postfix = "\n"
    )
    val shareIntent = Intent(Intent.ACTION_SEND).setType("text/plain")
      .putExtra(Intent.EXTRA_SUBJECT, appName ?: "Log").putExtra(Intent.EXTRA_TEXT, message)
    // The chooser lets the user pick the target app for the plain-text log.
    context.startActivity(Intent.createChooser(shareIntent, shareChooserTitle))
  }
}
