/*
 * Makes an autocomplete text field act as a JavaScript console input whose history is kept in
 * Preferences. init must run before use, since it stores the scope and creates the adapter that
 * the lateinit fields need. Submitting trims the text, puts it first in the saved history without
 * duplicates and with at most ten entries, and refreshes the adapter. It then echoes the command,
 * runs it in V8 and prints the formatted result, or prints an error if it fails. Up and Down keys
 * step through the saved history by index, keeping the unsent draft while away from index -1 and
 * restoring it on return.
 */
package com.eclipsesource.tabris.android.devtools.console

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.view.OneShotPreDrawListener
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.devtools.Preferences
import com.eclipsesource.tabris.android.devtools.R
import com.eclipsesource.tabris.android.internal.FocusTarget
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.ERROR
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.INPUT
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.OUTPUT
import com.eclipsesource.tabris.android.internal.ktx.toDebugString
import com.eclipsesource.v8.V8ScriptException
import com.eclipsesource.v8.V8Value

class CommandInput(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs), FocusTarget {

  private val preferences = Preferences(context)
  // -1 stands for the command currently being typed, not a history entry
  private val commandHistoryMin = -1
  /**
   * Caps both the navigation index and the stored history, which takes commandHistoryMax + 1 = 10
   * entries.
   */
  private val commandHistoryMax = 9
  private lateinit var scope: ActivityScope
  private lateinit var historyAdapter: CommandHistoryAdapter
  /**
   * Called on every data-set change of the history adapter; callers add them through
   * onAdapterChanged.
   */
  private val onAdapterChangedListeners = mutableListOf<() -> Unit>()
  private var commandHistoryIndex = commandHistoryMin
  private var activeCommand = ""
  override var keepFocus: Boolean = false
  override val registeredObject: View? = null

  val adapterSize: Int
    get() = historyAdapter.count

  fun init(scope: ActivityScope) {
    this.scope = scope
    initDropDown()
    initEditorActionListener()
    initOnKeyListener()
    initAdapter()
  }

  private fun initDropDown() {
    val dropDownMargin = resources.getDimensionPixelOffset(R.dimen.devtools_command_input_dropdown_margin)
    dropDownVerticalOffset = -dropDownMargin
    dropDownHorizontalOffset = dropDownMargin * 2
    // Width is set just before the first draw, once the parent has a size. With a margin of 8 px
    // and a 400 px parent, the width is 376 and the offset 16, so the dropdown ends 8 px short of
    // the parent's right edge.
    OneShotPreDrawListener.add(this) { dropDownWidth = (parent as ViewGroup).width - dropDownMargin * 3 }
  }

  private fun initAdapter() {
    historyAdapter = CommandHistoryAdapter(context).apply {
      registerDataSetObserver(object : DataSetObserver() {
        override fun onChanged() {
          onAdapterChangedListeners.forEach { it() }
        }
      })
      setItems(preferences.consoleCommandHistory)
      // The use button only fills the field with the cursor at the end, while tapping the text
      // fills it, closes the dropdown and runs it at once.
      onUseCommandClick = { command -> setTextAndEndSelection(this@CommandInput, command) }
      onCommandClick = { command ->
        setText(command)
        dismissDropDown()
        submitConsoleInput()
      }
    }
    this.setAdapter(historyAdapter)
  }

  private fun initEditorActionListener() {
    setOnEditorActionListener { _, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_SEND || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
        submitConsoleInput()
        true
      } else false
    }
  }

  private fun initOnKeyListener() {
    setOnKeyListener { _, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
        // Acts on key release only, but the press is consumed as well, so the arrow keys never
        // move the cursor.
        if (event.action == KeyEvent.ACTION_UP) {
          handleCommandChange(this, keyCode)
        }
        true
      } else {
        false
      }
    }
  }

  private fun handleCommandChange(editText: EditText, keyCode: Int) {
    val history = preferences.consoleCommandHistory
    with(getUpdatedCommandIndex(keyCode, history)) {
      if (this != commandHistoryIndex) {
        // The draft is saved only on the first step up from -1 to 0, so stepping back down to -1
        // restores what was being typed.
        if (commandHistoryIndex == commandHistoryMin && this == commandHistoryIndex + 1) {
          activeCommand = editText.text.toString()
        }
        commandHistoryIndex = this
        if (commandHistoryIndex == commandHistoryMin) {
          setTextAndEndSelection(editText, activeCommand)
        } else if (this <= history.lastIndex) {
          setTextAndEndSelection(editText, history[commandHistoryIndex])
        }
      }
    }
  }

  private fun getUpdatedCommandIndex(keyCode: Int, commandHistory: List<String>) = when (keyCode) {
    // With three entries and the index at -1, Up gives min(0, min(9, 2)) = 0, and at 2 it stays at
    // 2. An empty history has lastIndex -1, so the index stays at -1.
    KeyEvent.KEYCODE_DPAD_UP -> minOf(commandHistoryIndex + 1, minOf(commandHistoryMax, commandHistory.lastIndex))
    KeyEvent.KEYCODE_DPAD_DOWN -> maxOf(commandHistoryIndex - 1, commandHistoryMin)
    else -> commandHistoryIndex
  }

  private fun setTextAndEndSelection(editText: EditText, text: String) {
    editText.setText(text)
    editText.setSelection(text.length)
  }

  private fun submitConsoleInput() {
    // Blank or whitespace-only input does nothing at all and is not recorded.
    text?.trim()?.takeIf { it.isNotEmpty() }?.toString()?.also {
      val commands = preferences.consoleCommandHistory.toMutableList().apply {
        add(0, it)
      }.distinct().take(commandHistoryMax + 1)
      preferences.consoleCommandHistory = commands
      historyAdapter.setItems(commands)
      // Navigation restarts from the draft position after each submit.
      commandHistoryIndex = commandHistoryMin
      setText("")
      // The input is echoed before execution so that output or error lines appear after it.
      scope.console.print(INPUT, it)
      // A null result, including a failed script, prints no output line. An engine value is
      // released once it is printed.
      executeScript(it)?.let { result ->
        scope.console.print(OUTPUT, if (result is V8Value) result.use { stringify(it) } else result.toString())
      }
    }
  }

  /**
   * Formats through the JavaScript tabris.format function. If tabris is missing, requireNotNull
   * throws, and the Throwable branch prints its message. Any failure falls back to toDebugString.
   */
  private fun stringify(value: Any) = try {
    requireNotNull(scope.bridge.v8.getObject("tabris")).use {
      it.executeJSFunction("format", value) as String
    }
  } catch (e: V8ScriptException) {
    scope.console.print(ERROR, e.jsMessage)
    value.toDebugString()
  } catch (t: Throwable) {
    scope.console.print(ERROR, t.message)
    value.toDebugString()
  }

  private fun executeScript(script: String): Any? = try {
    // The script is run under the class's qualified name as its source name.
    val result = scope.bridge.v8.executeScript(script, CommandInput::class.qualifiedName)
    scope.bridge.v8.getObject("tabris")?.use {
      // Fires "flush" on tabris after every command when that object exists. If it throws, the
      // catch blocks print the error and the result is dropped.
      it.executeJSFunction("trigger", "flush")
    }
    result
  } catch (e: V8ScriptException) {
    scope.console.print(ERROR, e.jsMessage)
    null
  } catch (t: Throwable) {
    scope.console.print(ERROR, t.message)
    null
  }

  fun onAdapterChanged(action: () -> Unit) {
    onAdapterChangedListeners.add(action)
  }

  /**
   * Puts the full saved history back after filtering has narrowed the rows.
   */
  fun resetAdapterFilter() {
    historyAdapter.setItems(preferences.consoleCommandHistory)
  }

}
