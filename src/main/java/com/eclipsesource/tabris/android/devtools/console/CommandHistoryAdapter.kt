/*
 * Shows console command history in a dropdown, in reverse of the order it is given, with click
 * callbacks on each row, and filters it by case-insensitive substring. setItems keeps the given
 * order in items for the filter to search, while the displayed rows are reversed. A filtering pass
 * collects matches into the shared suggestions list and publishes a copy. The displayed rows are
 * replaced only when that copy is non-empty.
 */
package com.eclipsesource.tabris.android.devtools.console

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import com.eclipsesource.tabris.android.devtools.databinding.DevtoolsCommandHistoryEntryBinding

class CommandHistoryAdapter(context: Context) : ArrayAdapter<String>(context, 0), Filterable {

  private val commandFilter = CommandFilter()
  private val suggestions = mutableListOf<String>()
  private val inflater = LayoutInflater.from(context)
  /**
   * Holds the list in the order setItems received it, which is what filtering searches, rather
   * than the reversed rows on display.
   */
  private var items: List<String> = listOf()

  var onCommandClick: ((String) -> Unit)? = null
  var onUseCommandClick: ((String) -> Unit)? = null

  /**
   * Rows are recycled through convertView, so both click listeners are set again on every bind; a
   * reused row then reports its current item, not the one it first showed.
   */
  override fun getView(position: Int, convertView: View?, parent: ViewGroup): LinearLayout {
    val viewBinding = getViewBinding(convertView)
    getItem(position)?.let { item ->
      viewBinding.devtoolsCommandHistoryText.run {
        text = item
        setOnClickListener { onCommandClick?.invoke(item) }
      }
      viewBinding.devtoolsCommandHistoryUseCommand.setOnClickListener { onUseCommandClick?.invoke(item) }
    }
    return viewBinding.root
  }

  private fun getViewBinding(convertView: View?): DevtoolsCommandHistoryEntryBinding {
    return if (convertView == null) {
      // The monospace typeface is set only when a row is inflated, and recycled rows keep it.
      DevtoolsCommandHistoryEntryBinding.inflate(inflater).apply {
        devtoolsCommandHistoryText.typeface = Typeface.MONOSPACE
      }
    } else {
      DevtoolsCommandHistoryEntryBinding.bind(convertView)
    }
  }

  fun setItems(items: List<String>) {
    this.items = items.toList()
    clear()
    addAll(items.reversed())
  }

  override fun getFilter() = commandFilter

  inner class CommandFilter : Filter() {
    override fun performFiltering(constraint: CharSequence?): FilterResults? {
      val results = FilterResults()
      // With a null or empty constraint suggestions is not cleared, so the matches from the
      // previous pass are published again.
      if (constraint != null && constraint.isNotEmpty()) {
        suggestions.clear()
        for (item in items) {
          if (item.contains(constraint, ignoreCase = true)) {
            suggestions.add(item)
          }
        }
      }
      // A copy is published, since the next filtering pass may refill suggestions meanwhile.
      results.values = suggestions.toMutableList()
      results.count = suggestions.count()
      return results
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
      // When nothing matches the displayed rows stay as they were; for example, history ["ls",
      // "pwd"] filtered by "x" gives count 0, and both rows remain.
      if (results != null && results.count > 0) {
        clear()
        // Reversed so filtered rows keep the same order as setItems gives them.
        addAll((results.values as MutableCollection<String>).reversed())
        notifyDataSetChanged()
      }
    }
  }
}
