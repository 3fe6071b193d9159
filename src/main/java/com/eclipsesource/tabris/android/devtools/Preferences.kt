/*
 * Stores dev tools settings in a private SharedPreferences file and exposes each one as a property
 * delegated to StringListPreference or BooleanPreference, so reading or assigning a property reads
 * or writes its key directly.
 */
package com.eclipsesource.tabris.android.devtools

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.internal.DevToolsPreferences

class Preferences(private val context: Context) : DevToolsPreferences {

    /**
     * The delegates below read this while the object is constructed, so the lazy lookup runs as
     * soon as a Preferences is created.
     */
    @VisibleForTesting
    internal val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(".tabris-android-devtools-preferences", Context.MODE_PRIVATE)
    }

    /**
     * Keys must stay declared above the delegated properties, because initializers run top to
     * bottom and a delegate built before its key would get null.
     */
    private val scheme = "devtools"

    @VisibleForTesting
    internal val prefRecentUrls = "$scheme:connection-history"

    @VisibleForTesting
    internal val prefConsoleCommandHistory = "$scheme:console-command-history"

    @VisibleForTesting
    internal val prefWaitForDebugger = "$scheme:wait-for-debugger"

    @VisibleForTesting
    internal val prefShowDevToolsVisibilityInstructions = "$scheme:show-devtools-visibility-instructions"

    override var connectionHistory: List<String> by StringListPreference(prefs, prefRecentUrls)

    override var consoleCommandHistory: List<String> by StringListPreference(prefs, prefConsoleCommandHistory)

    override var waitForDebugger: Boolean by BooleanPreference(prefs, prefWaitForDebugger)

    override var showDevToolsVisibilityInstructions: Boolean by BooleanPreference(prefs, prefShowDevToolsVisibilityInstructions, true)
}
