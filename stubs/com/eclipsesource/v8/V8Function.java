/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/** A handle on a JS function. */
public class V8Function extends V8Object {

  /** A JS function whose body is the given callback. */
  public V8Function(V8 v8, JavaCallback callback) {
    this(v8, new JavaFunction(v8, callback::invoke));
  }

  V8Function(V8 v8, Object js) {
    super(v8, js);
  }

  /** Calls the function with the given receiver, or the global object when it is null. */
  public Object call(V8Object receiver, V8Array parameters) {
    Object[] arguments = parameters.elements();
    return v8.toJava(v8.run(cx -> ((Function) js).call(cx, v8.global(),
        receiver == null ? v8.global() : (Scriptable) receiver.js, arguments)));
  }
}
