/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino: a handle wraps a Rhino value, and releasing it only
 * ends the handle (Rhino's garbage collector owns the value).
 */
package com.eclipsesource.v8;

/** A handle on a JS value of a runtime. */
public abstract class V8Value implements Releasable {

  public static final int NULL = 0;
  public static final int INTEGER = 1;
  public static final int DOUBLE = 2;
  public static final int BOOLEAN = 3;
  public static final int STRING = 4;
  public static final int V8_ARRAY = 5;
  public static final int V8_OBJECT = 6;
  public static final int V8_FUNCTION = 7;
  public static final int V8_TYPED_ARRAY = 8;
  public static final int INT_8_ARRAY = 9;
  public static final int V8_ARRAY_BUFFER = 10;
  public static final int UNSIGNED_INT_8_ARRAY = 11;
  public static final int UNDEFINED = 99;

  protected V8 v8;
  Object js;
  private boolean released;

  V8Value(V8 v8, Object js) {
    this.v8 = v8;
    this.js = js;
    if (v8 != null) {
      v8.handleCreated(this);
    }
  }

  public boolean isUndefined() {
    return false;
  }

  public boolean isReleased() {
    return released;
  }

  @Override
  public void release() {
    if (!released) {
      released = true;
      if (v8 != null && v8 != this) {
        v8.handleDisposed(this);
      }
    }
  }

  @Override
  public void close() {
    release();
  }

  /** Two handles are equal when they stand for the same JS value. */
  @Override
  public boolean equals(Object other) {
    return other instanceof V8Value && ((V8Value) other).js == js;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(js);
  }

  @Override
  public String toString() {
    return v8 == null ? "undefined" : v8.run(cx -> org.mozilla.javascript.Context.toString(js));
  }
}
