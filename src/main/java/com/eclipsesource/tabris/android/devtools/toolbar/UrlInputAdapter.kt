/*
 * Lists connection-history URLs for the UrlInput dropdown, one row per URL. Each row shows the URL
 * run through beautifyUri and has a separate use control. Clicks pass the row's URL to the
 * onUrlClick or onUseUrlClick callbacks that UrlInput assigns. Recycled rows are rebound rather
 * than inflated again.
 */
package com.eclipsesource.tabris.android.devtools.toolbar

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.eclipsesource.tabris.android.devtools.databinding.DevtoolsUrlInputEntryBinding

internal class UrlInputAdapter(context: Context, items: List<String>) :
    ArrayAdapter<String>(context, 0, items) {

    private val inflater = LayoutInflater.from(context)
    /**
     * Read at click time, so a callback that is still null makes the click do nothing.
     */
    var onUrlClick: ((url: String) -> Unit)? = null
    var onUseUrlClick: ((url: String) -> Unit)? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): LinearLayout {
        val viewBinding = getViewBinding(convertView)
        // A null item leaves a recycled row with its previous text and listeners.
        getItem(position)?.let { item ->
            viewBinding.devtoolsUrlInputText.apply {
                setText(beautifyUri(SpannableStringBuilder(item)), TextView.BufferType.SPANNABLE)
                setOnClickListener {
                    onUrlClick?.invoke(item)
                }
            }
            viewBinding.devtoolsUrlInputUseUrl.setOnClickListener {
                onUseUrlClick?.invoke(item)
            }
        }
        return viewBinding.root
    }

    private fun getViewBinding(convertView: View?): DevtoolsUrlInputEntryBinding {
        return if (convertView == null) {
            // Inflated without a parent, so layout parameters come from the list when the row is
            // added.
            DevtoolsUrlInputEntryBinding.inflate(inflater)
        } else {
            DevtoolsUrlInputEntryBinding.bind(convertView)
        }
    }
}
