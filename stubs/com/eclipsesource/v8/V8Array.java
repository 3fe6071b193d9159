/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/** A handle on a JS array (or, as V8TypedArray, a typed array). */
public class V8Array extends V8Object {

  public V8Array(V8 v8) {
    this(v8, v8.run(cx -> cx.newArray(v8.global(), 0)));
  }

  V8Array(V8 v8, Object js) {
    super(v8, js);
  }

  public int length() {
    return v8.run(cx -> ScriptRuntime.toInt32(ScriptableObject.getProperty(object(), "length")));
  }

  Object raw(int index) {
    return v8.run(cx -> {
      Object value = ScriptableObject.getProperty(object(), index);
      return value == Scriptable.NOT_FOUND ? Undefined.instance : value;
    });
  }

  Object[] elements() {
    Object[] elements = new Object[length()];
    for (int i = 0; i < elements.length; i++) {
      elements[i] = raw(i);
    }
    return elements;
  }

  public Object get(int index) {
    return v8.toJava(raw(index));
  }

  public String getString(int index) {
    return V8.asString(raw(index));
  }

  public int getInteger(int index) {
    return V8.asNumber(raw(index)).intValue();
  }

  public double getDouble(int index) {
    return V8.asNumber(raw(index)).doubleValue();
  }

  public boolean getBoolean(int index) {
    return V8.asBoolean(raw(index));
  }

  public V8Object getObject(int index) {
    return V8.asObject(get(index));
  }

  /** One of V8Value's type constants. */
  public int getType(int index) {
    // Here the type comes from the class of the value that get converts to, and any handle that
    // conversion creates is released at once, so a ReferenceHandler is told of both its creation
    // and its disposal; J2V8 asks V8 for the type of the element without making a handle.
    Object value = get(index);
    if (value instanceof V8Value) {
      ((V8Value) value).release();
    }
    if (value == null) {
      return NULL;
    } else if (value instanceof Integer) {
      return INTEGER;
    } else if (value instanceof Double) {
      return DOUBLE;
    } else if (value instanceof Boolean) {
      return BOOLEAN;
    } else if (value instanceof String) {
      return STRING;
    } else if (value instanceof V8ArrayBuffer) {
      return V8_ARRAY_BUFFER;
    } else if (value instanceof V8TypedArray) {
      return V8_TYPED_ARRAY;
    } else if (value instanceof V8Array) {
      return V8_ARRAY;
    } else if (value instanceof V8Function) {
      return V8_FUNCTION;
    } else if (((V8Value) value).isUndefined()) {
      return UNDEFINED;
    }
    return V8_OBJECT;
  }

  public V8Array push(V8Value value) {
    return pushJs(value.js);
  }

  public V8Array push(String value) {
    return pushJs(value);
  }

  public V8Array push(int value) {
    return pushJs(value);
  }

  public V8Array push(double value) {
    return pushJs(value);
  }

  public V8Array push(boolean value) {
    return pushJs(value);
  }

  public V8Array pushNull() {
    return pushJs(null);
  }

  V8Array pushJs(Object value) {
    v8.run(cx -> {
      ScriptableObject.putProperty(object(), length(), value);
      return null;
    });
    return this;
  }
}
