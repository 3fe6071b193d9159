/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8;

/** A script that failed to compile or threw; jsMessage is the JS error's own text. */
public class V8ScriptException extends RuntimeException {

  private final String jsMessage;

  public V8ScriptException(String fileName, int lineNumber, String jsMessage, Throwable cause) {
    super(fileName + ":" + lineNumber + ": " + jsMessage, cause);
    this.jsMessage = jsMessage;
  }

  public String getJsMessage() {
    return jsMessage;
  }
}
