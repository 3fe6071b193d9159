/*
 * An okio Sink that copies every written chunk into the given ByteBuffer; flush and close do
 * nothing, and the buffer must have room for all bytes written.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.httprequest

import java.nio.ByteBuffer

import okio.Buffer
import okio.Sink
import okio.Timeout

class ByteBufferSink(private val byteBuffer: ByteBuffer) : Sink {
  private val timeout = Timeout()
  private var scratch: ByteArray? = null

  override fun write(source: Buffer, byteCount: Long) {
    // The scratch array is reused only when the next chunk has the same size; otherwise it is
    // reallocated.
    if (scratch == null || scratch!!.size.toLong() != byteCount) {
      scratch = ByteArray(byteCount.toInt())
    }
    source.readFully(scratch!!)
    byteBuffer.put(scratch!!, 0, byteCount.toInt())
  }

  override fun timeout(): Timeout {
    return timeout
  }

  override fun flush() { }

  override fun close() { }

  override fun toString(): String {
    return "sink($byteBuffer)"
  }
}
