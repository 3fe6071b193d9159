/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8;

/** A Java function callable from JS that returns undefined. */
public interface JavaVoidCallback {

  void invoke(V8Object receiver, V8Array parameters);
}
