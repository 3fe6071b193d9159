package com.eclipsesource.tabris.android.internal

/**
 * What the developer tools keep across starts.
 */
interface DevToolsPreferences {
  var connectionHistory: List<String>
  var consoleCommandHistory: List<String>
  var waitForDebugger: Boolean
  var showDevToolsVisibilityInstructions: Boolean
}
