/*
 * Maps the refreshEnabled flag onto the layout's swipe gesture.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.refreshcomposite

import com.eclipsesource.tabris.android.BooleanProperty

/**
 * Null counts as false, which disables the pull.
 */
internal object RefreshEnabledProperty : BooleanProperty<RefreshComposite>(name = "refreshEnabled", setter = { refreshComposite, isEnabled -> with(refreshComposite) { this.gestureEnabled = isEnabled ?: false }})
