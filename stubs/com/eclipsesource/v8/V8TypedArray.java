/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8;

/** A handle on a JS typed array, a view on an ArrayBuffer. */
public class V8TypedArray extends V8Array {

  /** A view of the given type on size elements of the buffer, from the byte offset on. */
  public V8TypedArray(V8 v8, V8ArrayBuffer buffer, int type, int offset, int size) {
    this(v8, v8.run(cx -> cx.newObject(v8.global(), type == INT_8_ARRAY ? "Int8Array" : "Uint8Array",
        new Object[] {buffer.js, offset, size})));
  }

  V8TypedArray(V8 v8, Object js) {
    super(v8, js);
  }

  /** The whole buffer that this array views. */
  public V8ArrayBuffer getBuffer() {
    return (V8ArrayBuffer) get("buffer");
  }
}
