/*
 * Renders suggestion rows from a cursor with the COLUMNS layout, using AppCompat's two-line
 * dropdown item. Each row shows the first text as its title and the second text as a subtitle only
 * when that text is present. An edit icon on each row copies the suggestion into the search view
 * without submitting it. Under the dark toolbar search theme, rows get a white background and a
 * black title.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.searchaction

import android.app.SearchManager
import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.cursoradapter.widget.CursorAdapter

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil

/**
 * The adapter starts with no cursor and without auto-requery; rows arrive through changeCursor.
 */
class SearchSuggestionsAdapter(private val scope: ActivityScope, private val searchView: SearchView) : CursorAdapter(scope.context, null, false) {

    companion object {
        /**
         * This column order matches the rows that SearchAction.proposals adds: id, title,
         * subtitle.
         */
        val COLUMNS = arrayOf(
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2)
    }

    override fun newView(context: Context, cursor: Cursor?, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(
                R.layout.abc_search_dropdown_item_icons_2line, parent, false)
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val suggestion = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1))

        // The theme attribute is resolved again on every bind.
        if (hasDarkSearchTheme()){
            view.setBackgroundColor(ContextCompat.getColor(scope.context, android.R.color.white))
        }

        setupTitleText(view, suggestion)
        setupSubtitleText(view, cursor)
        setupEditQueryView(view, suggestion)
    }

    private fun setupTitleText(view: View, suggestion: String) {
        val titleText = view.findViewById<TextView>(android.R.id.text1)
        if (hasDarkSearchTheme()) {
            titleText.setTextColor(ContextCompat.getColor(scope.context, android.R.color.black))
        }
        titleText.text = suggestion
    }

    private fun hasDarkSearchTheme(): Boolean {
        val searchActionTheme = ThemeUtil.getAttrResId(scope.context, R.attr.searchViewTheme)
        // Only an exact match with Tabris_Toolbar_Dark counts as dark.
        return searchActionTheme == R.style.Tabris_Toolbar_Dark
    }

    private fun setupSubtitleText(view: View, cursor: Cursor) {
        val subtitleText = view.findViewById<TextView>(android.R.id.text2)
        val subtitleSuggestion = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2))
        // A null or empty subtitle hides the second line, so the row shows the title alone.
        if (subtitleSuggestion.isNullOrEmpty()) {
            subtitleText.visibility = View.GONE
        } else {
            subtitleText.visibility = View.VISIBLE
            subtitleText.text = subtitleSuggestion
        }
    }

    private fun setupEditQueryView(view: View, suggestion: String) {
        val editQuery = view.findViewById<ImageView>(R.id.edit_query)
        editQuery.visibility = View.VISIBLE
        editQuery.setImageResource(ThemeUtil.getAttrResId(scope.context, R.attr.searchViewEditQuery))
        // Filling the query without submitting it still triggers onQueryTextChange, so an "input"
        // event follows.
        editQuery.setOnClickListener {
            searchView.setQuery(suggestion, false)
        }
    }

}
