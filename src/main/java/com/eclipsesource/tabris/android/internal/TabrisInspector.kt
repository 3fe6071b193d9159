package com.eclipsesource.tabris.android.internal

import com.eclipsesource.v8.V8

/**
 * A debugger inspector on a JS runtime. The engine offers none, so none can be created.
 */
class TabrisInspector private constructor() {

  fun start() {}

  fun stop() {}

  companion object {

    fun fromV8Runtime(v8: V8): TabrisInspector =
      throw UnsupportedOperationException("The JS engine of ${V8.getV8Version()} has no inspector")
  }
}
