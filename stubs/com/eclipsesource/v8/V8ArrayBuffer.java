/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino: the handle reads the bytes of Rhino's ArrayBuffer
 * through a ByteBuffer that shares them.
 */
package com.eclipsesource.v8;

import java.nio.ByteBuffer;

import org.mozilla.javascript.typedarrays.NativeArrayBuffer;

/** A handle on a JS ArrayBuffer, read like a ByteBuffer. */
public class V8ArrayBuffer extends V8Value {

  private final ByteBuffer buffer;

  /** A new ArrayBuffer holding a copy of the whole of the given buffer. */
  public V8ArrayBuffer(V8 v8, ByteBuffer source) {
    this(v8, (Object) v8.run(cx -> cx.newObject(v8.global(), "ArrayBuffer", new Object[] {source.capacity()})));
    ByteBuffer copy = source.duplicate();
    copy.clear();
    buffer.put(copy);
    buffer.clear();
  }

  V8ArrayBuffer(V8 v8, Object js) {
    super(v8, js);
    buffer = ByteBuffer.wrap(((NativeArrayBuffer) js).getBuffer());
  }

  public V8ArrayBuffer clear() {
    buffer.clear();
    return this;
  }

  public int capacity() {
    return buffer.capacity();
  }

  public int remaining() {
    return buffer.remaining();
  }

  public boolean hasRemaining() {
    return buffer.hasRemaining();
  }

  public byte get() {
    return buffer.get();
  }

  public byte get(int index) {
    return buffer.get(index);
  }

  public V8ArrayBuffer get(byte[] destination) {
    buffer.get(destination);
    return this;
  }

  public V8ArrayBuffer get(byte[] destination, int offset, int length) {
    buffer.get(destination, offset, length);
    return this;
  }
}
