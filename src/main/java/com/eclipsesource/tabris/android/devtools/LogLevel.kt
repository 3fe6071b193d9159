/*
 * Maps console log levels to a text color and an icon for the devtools console. Five levels have
 * their own color resources, and every other level, including INPUT and OUTPUT, uses the theme's
 * textColorPrimary. A different set of five levels has icons, and the rest get 0.
 */
package com.eclipsesource.tabris.android.devtools

import android.content.Context
import androidx.core.content.ContextCompat
import com.eclipsesource.tabris.android.internal.javascript.Console
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.DEBUG
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.ERROR
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.INFO
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.INPUT
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.OUTPUT
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.WARN
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr

/**
 * Returns a resolved color int, not a resource id; the fallback is read from the theme of the
 * given context, so it follows light or dark styling.
 */
internal fun Console.LogLevel.getLogLevelColor(context: Context) =
  when (this) {
    ERROR -> ContextCompat.getColor(context, R.color.devtools_console_log_level_error)
    WARN -> ContextCompat.getColor(context, R.color.devtools_console_log_level_warning)
    INFO -> ContextCompat.getColor(context, R.color.devtools_console_log_level_info)
    LOG -> ContextCompat.getColor(context, R.color.devtools_console_log_level_default)
    DEBUG -> ContextCompat.getColor(context, R.color.devtools_console_log_level_debug)
    else -> context.getColorFromAttr(android.R.attr.textColorPrimary)
  }

/**
 * LOG and DEBUG have no icon here. Returning 0 gives no valid drawable resource id for those
 * levels.
 */
internal fun Console.LogLevel.getLogLevelDrawableRes(): Int {
  return when (this) {
    INFO -> R.drawable.devtools_console_info
    WARN -> R.drawable.devtools_console_warning
    ERROR -> R.drawable.devtools_console_error
    INPUT -> R.drawable.devtools_console_input
    OUTPUT -> R.drawable.devtools_console_output
    else -> 0
  }
}
