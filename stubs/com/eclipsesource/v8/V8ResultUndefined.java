/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8;

/** Thrown when a typed getter finds undefined or a value of another type. */
public class V8ResultUndefined extends RuntimeException {

  public V8ResultUndefined() {
    super("Result is undefined or of another type");
  }
}
