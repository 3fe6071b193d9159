/*
 * Decodes the bytes of a JavaScript ArrayBuffer into a string with a named charset, and reports
 * the outcome as an event on the matching remote object rather than as a return value.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textdecoder

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.stripUtfBom
import com.eclipsesource.tabris.android.internal.ktx.toByteArray
import com.eclipsesource.v8.V8ArrayBuffer
import java.nio.charset.Charset

class TextDecoder(private val scope: Scope) {

  @Suppress("TooGenericExceptionCaught")
  fun decode(buffer: V8ArrayBuffer, encoding: String) {
    try {
      val byteArray = buffer.toByteArray()
      val charset = Charset.forName(encoding)
      var result = String(byteArray, charset)
      // Only encoding names starting with lowercase "utf-" get a leading byte order mark stripped,
      // so "UTF-8" in capitals decodes but keeps it.
      if (encoding.startsWith("utf-")) {
        result = result.stripUtfBom()
      }
      scope.remoteObject(this)?.notify("result", "string", result)
    } catch (e: Exception) {
      scope.remoteObject(this)?.notify("error")
    }
  }

}
