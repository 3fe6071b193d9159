package com.eclipsesource.tabris.android.internal

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.nativeobject.statusbar.StatusBar

/**
 * Applies the system UI flags of the app's status bars to the activity's window.
 */
fun updateSystemUiVisibility(scope: ActivityScope) {
  @Suppress("DEPRECATION")
  scope.activity.window.decorView.systemUiVisibility =
    scope.objectRegistry.find<StatusBar>().fold(0) { flags, statusBar -> flags or statusBar.systemUiVisibility }
}
