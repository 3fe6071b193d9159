/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8;

/** Told of every handle that a runtime creates and of every handle that is released. */
public interface ReferenceHandler {

  void v8HandleCreated(V8Value object);

  void v8HandleDisposed(V8Value object);
}
