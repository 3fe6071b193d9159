/*
 * Backs the console list with a capped, filterable list of entries. add and clear change the full
 * list, which is capped at maxLogSize by dropping the oldest entry. Every change, including
 * setting logLevelFilter, rebuilds the filtered list that all positions refer to and redraws every
 * row.
 */
package com.eclipsesource.tabris.android.devtools.console

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.eclipsesource.tabris.android.devtools.console.Console.LogEntry
import com.eclipsesource.tabris.android.devtools.getLogLevelColor
import com.eclipsesource.tabris.android.devtools.getLogLevelDrawableRes
import com.eclipsesource.tabris.android.devtools.databinding.DevtoolsConsoleEntryBinding
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel

class ConsoleAdapter(
  private val context: Context,
  private val maxLogSize: Int = 200
) : RecyclerView.Adapter<ConsoleAdapter.EntryViewHolder>() {

  /**
   * Setting this recomputes the visible rows at once; null shows every entry.
   */
  var logLevelFilter: LogLevel? = null
    set(value) {
      field = value
      updateFilteredLogEntries()
    }

  private val logEntries = mutableListOf<LogEntry>()
  private var filteredLogEntries = emptyList<LogEntry>()
  private val layoutInflater = LayoutInflater.from(context)

  fun getItems() = filteredLogEntries

  override fun getItemCount(): Int {
    return filteredLogEntries.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryViewHolder {
    // Inflated without a parent.
    return EntryViewHolder(DevtoolsConsoleEntryBinding.inflate(layoutInflater))
  }

  override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
    val entry = filteredLogEntries[position]
    holder.message.text = entry.message
    holder.message.setTextColor(entry.logLevel.getLogLevelColor(context))
    holder.icon.setImageResource(entry.logLevel.getLogLevelDrawableRes())
  }

  fun add(logEntry: LogEntry) {
    logEntries.add(logEntry)
    // With the default cap of 200, the 201st add drops index 0, leaving 200 entries.
    if (logEntries.size > maxLogSize) {
      logEntries.removeAt(0)
    }
    updateFilteredLogEntries()
  }

  fun clear() {
    logEntries.clear()
    updateFilteredLogEntries()
  }

  class EntryViewHolder(binding: DevtoolsConsoleEntryBinding) : RecyclerView.ViewHolder(binding.root) {

    var icon: ImageView = binding.devtoolsConsoleEntryIcon
    var message: MessageTextView = binding.devtoolsConsoleEntryMessage
  }

  private fun updateFilteredLogEntries() {
    // Enum comparison uses LogLevel declaration order, so only levels declared after the filter
    // level are kept, and the filter level itself is excluded.
    logLevelFilter?.let { filterLogLevel ->
      filteredLogEntries = logEntries.filter { (logLevel) -> logLevel > filterLogLevel }
    } ?: run {
      // With no filter, the visible list is the backing list itself rather than a copy.
      filteredLogEntries = logEntries
    }
    notifyDataSetChanged()
  }
}
