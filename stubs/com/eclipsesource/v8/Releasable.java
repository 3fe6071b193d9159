/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8;

import java.io.Closeable;

/** A handle that can be released, and so closed with Kotlin's use {}. */
public interface Releasable extends Closeable {

  void release();

  @Override
  void close();
}
