/*
 * Hosts the developer console panel: a scrolling log list fed by the script console's log
 * callback, plus a command input with a history drop-down. onFinishInflate must run before initUi,
 * which stores the scope that the log callback, the input setup and addLogEntry all read. Each log
 * message is posted through the scope, mirrored to the native log, appended to the adapter and
 * scrolled into view.
 */
package com.eclipsesource.tabris.android.devtools.console

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Log
import com.eclipsesource.tabris.android.devtools.databinding.DevtoolsConsoleBinding
import com.eclipsesource.tabris.android.devtools.showSnackbar
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel
import com.eclipsesource.tabris.android.post

class Console(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  private lateinit var scope: ActivityScope

  val adapter = ConsoleAdapter(context)

  override fun onFinishInflate() {
    super.onFinishInflate()
    viewBinding = DevtoolsConsoleBinding.bind(this)
  }

  /**
   * Call once, after inflation; the log callback and input listeners registered here keep using
   * this scope for the life of the view.
   */
  fun initUi(scope: ActivityScope) {
    this.scope = scope
    registerLogCallback(scope)
    initConsoleLogView()
    initConsoleLogInput()
  }

  private lateinit var viewBinding: DevtoolsConsoleBinding

  private fun initConsoleLogInput() {
    val devtoolsConsoleCommandInput: CommandInput = viewBinding.devtoolsConsoleCommandInput
    // The end icon opens the whole command history: resetting the filter first makes the drop-down
    // list every entry, and showing it is posted through the scope rather than done inside the
    // click.
    viewBinding.devtoolsConsoleCommandInputLayout.setEndIconOnClickListener {
      devtoolsConsoleCommandInput.resetAdapterFilter()
      scope.post {
        devtoolsConsoleCommandInput.showDropDown()
      }
    }
    devtoolsConsoleCommandInput.init(scope)
    // The icon is hidden while the history is empty and is re-evaluated each time the input's
    // adapter changes.
    updateHistoryIconVisibility()
    devtoolsConsoleCommandInput.onAdapterChanged {
      updateHistoryIconVisibility()
    }
  }

  private fun updateHistoryIconVisibility() {
    viewBinding.devtoolsConsoleCommandInputLayout.setEndIconVisible(viewBinding.devtoolsConsoleCommandInput.adapterSize > 0)
  }

  private fun registerLogCallback(scope: ActivityScope) {
    // Handling is posted through the scope before any view is touched; in dev mode an error that
    // has a message also raises a snackbar.
    scope.console.onLog { logLevel, message ->
      scope.post {
        addLogEntry(LogEntry(logLevel, message))
        if (scope.devMode && logLevel == LogLevel.ERROR && message != null) {
          showSnackbar(scope, message)
        }
      }
    }
  }

  private fun initConsoleLogView() {
    val devtoolsConsoleLog: RecyclerView = viewBinding.devtoolsConsoleLog
    devtoolsConsoleLog.adapter = adapter
    devtoolsConsoleLog.setHasFixedSize(true)
    val layoutManager: LinearLayoutManager = LinearLayoutManager(devtoolsConsoleLog.context, LinearLayoutManager.VERTICAL, false)
    // Entries fill the list from the top rather than gathering at the bottom.
    layoutManager.stackFromEnd = false
    devtoolsConsoleLog.layoutManager = layoutManager
    devtoolsConsoleLog.setOnTouchListener { _, _ ->
      devtoolsConsoleLog.performClick()
      devtoolsConsoleLog.requestFocus()
      // Tapping the log hides the soft keyboard unless the command input still holds focus.
      if (!viewBinding.devtoolsConsoleCommandInput.hasFocus()) {
        ContextCompat.getSystemService(devtoolsConsoleLog.context, InputMethodManager::class.java)
          ?.hideSoftInputFromWindow(devtoolsConsoleLog.windowToken, 0)
      }
      // Returning false leaves the event unconsumed, so the RecyclerView still scrolls.
      return@setOnTouchListener false
    }
  }

  internal fun addLogEntry(logEntry: LogEntry) {
    // The placeholder is used only for the native log; the stored entry keeps its null message.
    val message = logEntry.message ?: "<no-message>"
    val log: Log = scope.log
    when (logEntry.logLevel) {
      LogLevel.ERROR -> log.error(message)
      LogLevel.DEBUG -> log.debug(message)
      LogLevel.WARN -> log.warn(message)
      LogLevel.INFO -> log.info(message)
      // LOG has no native level of its own and is written as info.
      LogLevel.LOG -> log.info(message)
      LogLevel.INPUT -> log.debug("input", message)
      LogLevel.OUTPUT -> log.debug("output", message)
    }
    adapter.add(logEntry)
    // Scrolls to the last row the adapter exposes, so with a filter set this is the newest visible
    // entry.
    viewBinding.devtoolsConsoleLog.smoothScrollToPosition(adapter.itemCount - 1)
  }

  data class LogEntry(
    val logLevel: LogLevel,
    val message: String? = null,
  )
}
