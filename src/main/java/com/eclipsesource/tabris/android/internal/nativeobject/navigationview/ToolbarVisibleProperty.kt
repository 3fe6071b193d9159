/*
 * Shows or hides the toolbar; a null value counts as false.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import com.eclipsesource.tabris.android.BooleanProperty

internal object ToolbarVisibleProperty : BooleanProperty<NavigationView>("toolbarVisible", setter = { view, visible ->
  view.toolbarVisible = visible == true
})
