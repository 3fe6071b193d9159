package com.eclipsesource.tabris.android

/**
 * What follows when a scope closes.
 */
sealed class SubsequentAction {

  /**
   * Starts the app at the given URL.
   */
  data class Launch(val uri: String) : SubsequentAction()
}
