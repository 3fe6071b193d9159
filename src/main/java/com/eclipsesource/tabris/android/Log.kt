/*
 * Wraps android.util.Log under the fixed tag "tabris", and every method checks the enabled flag
 * first.
 */
package com.eclipsesource.tabris.android

/**
 * Writes to Android's log while enabled; otherwise drops every message.
 */
class Log(private val enabled: Boolean) {

  fun debug(tag: String, message: String?) {
    // toString turns a null message into the text "null".
    if (enabled) android.util.Log.d(tag, message.toString())
  }

  fun debug(message: String?) = debug(TAG, message)

  fun info(message: String?) {
    if (enabled) android.util.Log.i(TAG, message.toString())
  }

  fun warn(message: String?, throwable: Throwable? = null) {
    if (enabled) android.util.Log.w(TAG, message, throwable)
  }

  /**
   * Uses the throwable's message, which may be null.
   */
  fun error(throwable: Throwable) = error(throwable.message, throwable)

  fun error(message: String?, throwable: Throwable? = null) {
    if (enabled) android.util.Log.e(TAG, message.toString(), throwable)
  }

  private companion object {
    const val TAG = "tabris"
  }
}
