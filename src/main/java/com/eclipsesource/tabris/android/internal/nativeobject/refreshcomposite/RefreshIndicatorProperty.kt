/*
 * Maps the refreshIndicator flag onto the visibility of the spinner.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.refreshcomposite

import com.eclipsesource.tabris.android.BooleanProperty

/**
 * Null counts as false, which hides the spinner.
 */
internal object RefreshIndicatorProperty : BooleanProperty<RefreshComposite>(name = "refreshIndicator", setter = { refreshComposite, showSpinner -> with(refreshComposite) {  this.isRefreshing = showSpinner ?: false }})
