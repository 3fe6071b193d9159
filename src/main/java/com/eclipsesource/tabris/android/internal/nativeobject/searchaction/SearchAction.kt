/*
 * Wraps an Android SearchView as a toolbar action that is kept in step with the message, text and
 * proposals set from script. The search view and its suggestions adapter are built once during
 * construction, and the view is placed into the menu item when the action is attached. Typed text
 * is sent as an "input" event. A submitted query or a clicked suggestion goes through
 * performQuery, which stores the text, hides the keyboard, collapses the view and sends an
 * "accept" event.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.searchaction

import android.app.SearchManager
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.nativeobject.action.Action
import com.eclipsesource.tabris.android.internal.nativeobject.navigationview.TabrisToolbar
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil

open class SearchAction(private val scope: ActivityScope) : Action(scope),
        SearchView.OnQueryTextListener,
        SearchView.OnSuggestionListener,
        View.OnFocusChangeListener {

    /**
     * Assigned once by createSearchView, which runs from init.
     */
    private var searchView: SearchView? = null
    private var message: String? = null
    /**
     * Last query text, written by setText and by performQuery, and put back into the view by
     * onFocusChange when it gains focus.
     */
    private var _text: String? = null
    private var searchSuggestionsAdapter: SearchSuggestionsAdapter? = null

    var proposals: List<String> = listOf()
        set(value) {
            field = value
            // Each proposal becomes one row of (index as id, proposal as title, null subtitle), so
            // ["a", "b"] gives ("0", "a", null) and ("1", "b", null); the null subtitle makes the
            // adapter hide the second line.
            val matrixCursor = MatrixCursor(SearchSuggestionsAdapter.COLUMNS)
            value.forEachIndexed { i, proposal -> matrixCursor.addRow(arrayOf<Any?>(i.toString(), proposal, null)) }
            // changeCursor swaps in the new rows and closes the previous cursor.
            searchSuggestionsAdapter?.changeCursor(matrixCursor)
        }

    init {
        createSearchView()
    }

    fun getMessage() = message

    fun setMessage(message: String?) {
        this.message = message
        searchView?.queryHint = message
    }

    fun getText() = _text

    fun setText(text: String?) {
        this._text = text
        searchView?.setQuery(text, false)
    }

    /**
     * The title is used as the hint only while no message is set.
     */
    private fun getQueryHint() = if (message == null) title else message

    private fun createSearchView() {
        // The search view is styled by the theme resource that the searchViewTheme attribute
        // resolves to, wrapped around the activity context.
        val themeId = ThemeUtil.getAttrResId(scope.context, R.attr.searchViewTheme)
        searchView = instantiateSearchView(ContextThemeWrapper(scope.activity, themeId))
        // The adapter keeps the search view so that its edit icon can write a suggestion into the
        // query.
        searchSuggestionsAdapter = SearchSuggestionsAdapter(scope, searchView!!).also {
            searchView?.apply {
                setSuggestionsAdapter(it)
                setOnQueryTextListener(this@SearchAction)
                setOnSuggestionListener(this@SearchAction)
                setOnQueryTextFocusChangeListener(this@SearchAction)
            }
        }
        searchView?.apply {
            // show the suggestions without requiring any typed characters
            val searchAutoComplete = findViewById<View>(R.id.search_src_text) as AutoCompleteTextView?
            searchAutoComplete?.threshold = 0
        }
    }

    /**
     * Subclasses can override this to supply a different SearchView instance.
     */
    open fun instantiateSearchView(context: Context) = SearchView(context)

    override fun attachToMenu(toolbar: TabrisToolbar) {
        super.attachToMenu(toolbar)
        // The hint is applied again at attach time because the title may only be set by now.
        searchView?.queryHint = getQueryHint()
        menuItem?.actionView = searchView
    }

    /**
     * Adds collapse behavior so the item expands from an icon into the search field and can be
     * collapsed back.
     */
    override fun createShowAsActionFlags() = super.createShowAsActionFlags() or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW

    override fun onQueryTextSubmit(text: String): Boolean {
        performQuery(text)
        // Returning true marks the submit as handled, so the SearchView does not run its default
        // search action.
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        scope.remoteObject(this)?.notify("input", "text", newText)
        return true
    }

    /**
     * Returning false leaves selection, such as keyboard navigation, to the SearchView's default
     * handling.
     */
    override fun onSuggestionSelect(position: Int) = false

    override fun onSuggestionClick(position: Int): Boolean {
        // CursorAdapter.getItem returns the cursor already moved to the clicked row.
        val cursor = searchSuggestionsAdapter?.getItem(position) as Cursor
        val columnIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)
        val selectedSuggestion = cursor.getString(columnIndex)
        // Passing false only fills the field without a submit, so the "accept" event is sent once,
        // by performQuery.
        searchView?.setQuery(selectedSuggestion, false)
        performQuery(selectedSuggestion)
        return true
    }

    private fun performQuery(query: String) {
        this._text = query
        hideKeyboard()
        menuItem?.collapseActionView()
        scope.remoteObject(this)?.notify("accept", "text", query)
    }

    private fun hideKeyboard() {
        ContextCompat.getSystemService(scope.context, InputMethodManager::class.java)?.apply {
            hideSoftInputFromWindow(searchView?.windowToken, 0)
        }
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // On gaining focus, the stored text is shown again and reported as input, so script sees
        // the current query; on losing focus, the view collapses.
        if (hasFocus) {
            searchView?.setQuery(getText(), false)
            onQueryTextChange(searchView?.query.toString())
        } else {
            menuItem?.collapseActionView()
        }
    }

    fun open() {
        // expand the action view on the next loop, unless the bridge was shut down meanwhile
        scope.handler.postDelayed({
            // Errors are logged and do not escape the posted callback.
            try {
                if (!scope.bridge.shutdown) {
                    menuItem?.expandActionView()
                }
            } catch (e: Throwable) {
                scope.log.error(e)
            }
        }, 0)
    }

}
