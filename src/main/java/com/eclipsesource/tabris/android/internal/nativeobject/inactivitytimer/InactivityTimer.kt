package com.eclipsesource.tabris.android.internal.nativeobject.inactivitytimer

import com.eclipsesource.tabris.android.Scope

/**
 * Fires "timeOut" once no user input came for delay milliseconds after start; input restarts the
 * wait of a started timer.
 */
class InactivityTimer(private val scope: Scope) {

  var delay = 0L
  private var started = false
  private val timeOut = Runnable {
    started = false
    scope.remoteObject(this)?.notify("timeOut")
  }

  fun start() {
    started = true
    restart()
  }

  fun restart() {
    if (started) {
      scope.handler.removeCallbacks(timeOut)
      scope.handler.postDelayed(timeOut, delay)
    }
  }

  fun cancel() {
    started = false
    scope.handler.removeCallbacks(timeOut)
  }
}
