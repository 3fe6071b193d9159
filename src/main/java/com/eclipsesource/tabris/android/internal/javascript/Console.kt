/*
 * Passes each log message to every registered listener, and the string overload turns a level name
 * into a LogLevel first.
 */
package com.eclipsesource.tabris.android.internal.javascript

import java.util.Locale

class Console {

    private val listeners = mutableListOf<(LogLevel, String?) -> Unit>()

    fun onLog(action: (LogLevel, String?) -> Unit) {
        this.listeners.add(action)
    }

    /**
     * A null level becomes WARN, and the name is uppercased with Locale.US, so "error" maps to
     * ERROR; an unknown name throws from valueOf.
     */
    fun print(logLevel: String?, text: String?) = this.print(LogLevel.valueOf((logLevel ?: LogLevel.WARN.toString()).uppercase(Locale.US)), text)

    fun print(logLevel: LogLevel, text: String?) = this.listeners.forEach { it.invoke(logLevel, text) }

    enum class LogLevel { OUTPUT, INPUT, DEBUG, LOG, INFO, WARN, ERROR }

}
