/*
 * An autocomplete text field for entering the URL of the app to launch. initUi must run once
 * before use: it sets baseUri, puts that base URI into the field and wires all listeners. A
 * dropdown of previous connections from the preferences opens on click and on focus gain. Picking
 * an entry, pressing the IME Done action or pressing Enter hands the URL to the AppLauncher. A
 * single focus listener fans out to callbacks added through onFocusChanged, and every text change
 * recomputes the select-all-on-focus flag.
 */
package com.eclipsesource.tabris.android.devtools.toolbar

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.devtools.AppLauncher
import com.eclipsesource.tabris.android.devtools.Preferences
import com.eclipsesource.tabris.android.internal.FocusTarget

internal class UrlInput(context: Context, attrs: AttributeSet?) :
    AppCompatAutoCompleteTextView(context, attrs), FocusTarget {

    /**
     * Assigned only in initUi. Reading it earlier throws, so updateUriSelectionBehavior and the
     * text watcher that calls it must not run before initUi.
     */
    private lateinit var baseUri: String
    private val preferences = Preferences(context)
    override var keepFocus = false
    override val registeredObject: View? = null

    /**
     * Read on every focus event, so callbacks added after setupFocusChangeListeners still fire, in
     * the order they were added. A duplicate fires twice.
     */
    private val focusChangeListener = mutableListOf<(gainFocus: Boolean) -> Unit>()

    /**
     * Puts the cursor after the last character so typing continues at the end of the chosen URL.
     */
    private fun EditText.setTextAndEndSelection(text: String) {
        setText(text)
        setSelection(text.length)
    }

    fun initUi(scope: ActivityScope, appLauncher: AppLauncher) {
        baseUri = scope.baseUri.toString()
        setupFocusChangeListeners()
        // Text watchers run in the order they are added, so this one handles each change before
        // the selection update below.
        addTextChangedListener(UriBeautifier())
        // after each text change, updates the selection behaviour
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        updateUriSelectionBehavior()
                    }
                })
        // This already triggers both watchers, so the selection flag is set from the base URI
        // here.
        setText(baseUri)
        initAdapter(appLauncher)
        initImeDoneListener(appLauncher)
        initKeyboardEnterKeyListener(appLauncher)
        initFocusGainedHandling()
        setOnClickListener { showDropDown() }
        updateUriSelectionBehavior()
    }

    private fun setupFocusChangeListeners() {
        onFocusChangeListener = OnFocusChangeListener { _, gainFocus ->
            focusChangeListener.forEach { listener -> listener.invoke(gainFocus) }
        }
    }

    private fun initAdapter(appLauncher: AppLauncher) {
        val adapter = UrlInputAdapter(context, preferences.connectionHistory)
        // Fills the field without launching, so the URL can be edited first.
        adapter.onUseUrlClick = { setTextAndEndSelection(it) }
        // Tapping the row fills the field, closes the dropdown and launches at once.
        adapter.onUrlClick = {
            setTextAndEndSelection(it)
            dismissDropDown()
            appLauncher.launchApp(it)
        }
        setAdapter(adapter)
    }

    private fun initImeDoneListener(appLauncher: AppLauncher) {
        // Only Done is consumed. Every other action returns false and gets the default handling.
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                appLauncher.launchApp(text.toString())
                true
            } else {
                false
            }
        }
    }

    private fun initKeyboardEnterKeyListener(appLauncher: AppLauncher) {
        // Only the key-down event launches, so one press launches once. The matching key-up
        // returns false.
        setOnKeyListener { _, keyCode, event ->
            if (
                event.action == KeyEvent.ACTION_DOWN && (
                        keyCode == KeyEvent.KEYCODE_ENTER
                                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
            ) {
                appLauncher.launchApp(text.toString())
                true
            } else {
                false
            }
        }
    }

    private fun initFocusGainedHandling() {
        onFocusChanged { isFocused ->
            if (isFocused && this.isAttachedToWindow()) {
                showDropDown()
            }
        }
    }

    /**
     * FileUrls cannot get changed in their structure so they should not allow text selection. If said, we
     * have the base-url loaded, we select all the text to make an quick entry of e.g. the last used builtin app
     * possible
     *
     * HttpUrls need to get changed sometimes (e.g. different parameters), so we allow text selection of the text
     */
    internal fun updateUriSelectionBehavior() {
        val shouldSelectAllWhenFocusGained =
            (baseUri == text.toString() && baseUri.startsWith("file://"))
        setSelectAllOnFocus(shouldSelectAllWhenFocusGained)
    }

    fun onFocusChanged(listener: (gainFocus: Boolean) -> Unit) {
        focusChangeListener.add(listener)
    }
}
