/*
 * Reads a response body in the form the request's response type asks for. This is a direct
 * ByteBuffer sized from the content length, a ByteArray when that length is unknown or too large,
 * or otherwise a string decoded with the charset with any UTF BOM stripped. Each path writes
 * through a ResponseSink, so reading also posts download progress.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.httprequest

import android.os.Handler

import com.eclipsesource.tabris.android.internal.ktx.stripUtfBom
import com.eclipsesource.tabris.android.internal.nativeobject.httprequest.ResponseType.ARRAY_BUFFER

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.charset.Charset

import kotlin.text.Charsets

import okio.buffer
import okio.sink
import okio.source

internal class StreamLoader(
    private val httpRequest: HttpRequest,
    private val handler: Handler,
    private val charset: Charset = Charsets.UTF_8,
    private val clock: WallClock = WallClock(),
    private val contentLength: Long = -1) {

  fun load(inputStream: InputStream): Any {
    // Only a known length that fits in an Int can size the buffer. For example, 2048 gives a
    // 2048-byte buffer, while -1 falls back to the byte array.
    return if (httpRequest.responseType == ARRAY_BUFFER && contentLength in 0..Int.MAX_VALUE.toLong()) {
      readAsByteBuffer(inputStream)
    } else {
      val byteArray = readAsByteArray(inputStream)
      when (httpRequest.responseType) {
        ARRAY_BUFFER -> byteArray
        else -> byteArray.toString(charset).stripUtfBom()
      }
    }
  }

  private fun readAsByteBuffer(inputStream: InputStream): ByteBuffer {
    val result = ByteBuffer.allocateDirect(contentLength.toInt())
    // Closing the buffered sink through use flushes the remaining bytes into the ByteBuffer before
    // it is returned.
    ResponseSink(ByteBufferSink(result), contentLength, httpRequest, handler, clock)
        .buffer()
        .use { it.writeAll(inputStream.source()) }
    return result
  }

  private fun readAsByteArray(inputStream: InputStream): ByteArray {
    val outputStream = ByteArrayOutputStream()
    inputStream.source().use { source ->
      ResponseSink(outputStream.sink(), contentLength, httpRequest, handler, clock)
          .buffer()
          .use { it.writeAll(source) }
    }
    // The whole body is held in memory, and it is copied out only after both source and sink are
    // closed.
    return outputStream.toByteArray()
  }

}
