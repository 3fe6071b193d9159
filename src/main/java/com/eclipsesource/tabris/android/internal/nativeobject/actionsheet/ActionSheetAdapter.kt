/*
 * Shows each action of an action sheet as one row in a RecyclerView. Binding a row sets its title,
 * its text colour and a leading image. Tapping a row sends "select" with the row's index to the
 * sheet's remote object, then dismisses the sheet.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.actionsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil

internal class ActionSheetAdapter(
    private val scope: Scope,
    private val actionSheet: ActionSheet,
    private val actions: List<Action> = emptyList()
) : RecyclerView.Adapter<ActionSheetAdapter.ItemViewHolder>() {

    private val textColor = ThemeUtil.getColorValue(scope.context, android.R.attr.textColorPrimary)
    /**
     * Fixed opaque ARGB colour for destructive actions, used in place of the theme's primary text
     * colour.
     */
    private val destructiveTextColor = 0xFFE53935.toInt()

    override fun getItemCount(): Int {
        return actions.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val actionItem = actions[position]
        with(holder.titleTextView) {
            text = actionItem.title
            setTextColor(if (actionItem.style == Action.Style.DESTRUCTIVE) destructiveTextColor else textColor)
            // The scope's image loader hands the loaded drawable to this callback, which places it
            // at the start of the text.
            scope.imageLoader.load(actionItem.image) { setCompoundDrawablesWithIntrinsicBounds(it, null, null, null) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        return ItemViewHolder(inflater.inflate(R.layout.action_sheet_item, parent, false))
    }

    internal inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.action_sheet_item_title)

        init {
            titleTextView.setOnClickListener {
                // The index is read from bindingAdapterPosition when the click happens, not
                // captured at creation, because a holder is reused for different rows. If there is
                // no remote object, nothing is sent, but the sheet still closes.
                scope.remoteObject(actionSheet)?.notify("select", "index", bindingAdapterPosition)
                actionSheet.dismiss()
            }
        }
    }
}
