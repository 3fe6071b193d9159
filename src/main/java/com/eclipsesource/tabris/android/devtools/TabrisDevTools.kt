/*
 * Builds the dev tools toolbar and console views for an activity, opens its preferences, and
 * tracks whether the dev tools UI is visible. A multi-touch double tap flips that flag, and the
 * setter notifies registered listeners only on a real change.
 */
package com.eclipsesource.tabris.android.devtools

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.devtools.console.Console
import com.eclipsesource.tabris.android.devtools.databinding.DevtoolsConsoleBinding
import com.eclipsesource.tabris.android.devtools.databinding.DevtoolsToolbarBinding
import com.eclipsesource.tabris.android.devtools.toolbar.Toolbar
import com.eclipsesource.tabris.android.internal.DevTools

class TabrisDevTools(private val scope: ActivityScope) : DevTools {
    private val visibilityChangedListeners = mutableListOf<(Boolean) -> Unit>()

    /**
     * Each view is inflated from its binding and initialized with the scope before it is exposed.
     */
    override val toolbar: Toolbar = DevtoolsToolbarBinding.inflate(scope.activity.layoutInflater).root.apply { initUi(scope) }
    override val console: Console = DevtoolsConsoleBinding.inflate(scope.activity.layoutInflater).root.apply { initUi(scope) }
    override val preferences = Preferences(scope.context)

    override var uiVisible: Boolean = true
        set(value) {
            // Assigning the current value again notifies no one, e.g. setting true while already
            // true.
            val changed = value != field
            field = value
            if (changed) {
                visibilityChangedListeners.forEach { it.invoke(value) }
            }
        }

    /**
     * Listeners are only ever added here and kept for this object's lifetime.
     */
    override fun onUiVisibilityChanged(action: (Boolean) -> Unit) {
        visibilityChangedListeners.add(action)
    }

    init {
        // A multi-touch double tap toggles the visibility of the dev tools UI
        scope.events.addTouchEventListener(MultiTouchDoubleTapListener { uiVisible = !uiVisible })
    }
}
