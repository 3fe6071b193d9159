@file:JvmName("UriBeautifierKt")

package com.eclipsesource.tabris.android.devtools.toolbar

import android.graphics.Color
import android.text.Editable
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan

import okhttp3.HttpUrl.Companion.toHttpUrl

fun beautifyUri(editable: Editable): Editable {
  // Removes earlier color spans so that repeated calls do not stack.
  editable.getSpans(0, editable.length, Any::class.java)?.filterIsInstance<CharacterStyle>()?.forEach {
    editable.removeSpan(it)
  }
  try {
    val fileRange = getFileRange(editable)
    val httpRange = if (fileRange == null) getHttpRange(editable) else null
    if (fileRange != null || httpRange != null) {
      editable.setSpan(ForegroundColorSpan(Color.GRAY), 0, editable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      editable.setSpan(ForegroundColorSpan(Color.BLACK), fileRange?.first ?: httpRange!!.first, fileRange?.last ?: httpRange!!.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
  } catch (e: Exception) {
    // leave the text without highlighting
  }
  return editable
}

fun getFileRange(editable: Editable) = if (editable.startsWith("file://")) IntRange(7, editable.length) else null

private fun getHttpRange(editable: Editable): IntRange? {
  return try {
    val httpUrl = editable.toString().toHttpUrl()
    // The parsed host is lower case, whatever case the text has.
    val rangeStart = editable.indexOf(httpUrl.host, ignoreCase = true)
    // The range ends at the first slash after the host, or at the end of the text, so any port
    // stays inside the black range.
    val rangeEnd = editable.indexOf("/", rangeStart).takeIf { it != -1 } ?: editable.length
    IntRange(rangeStart, rangeEnd)
  } catch (e: Exception) {
    // Text that cannot be parsed as an HTTP URL gives no range and no coloring.
    null
  }
}
