/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8.utils), written from this project's
 * callers only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

/** Turns Java values, maps and lists among them, into JS values. */
public class V8ObjectUtils {

  private V8ObjectUtils() {
  }

  /** The value as JS takes it: a map becomes a new object, a list or an array a new array. */
  public static Object getV8Result(V8 v8, Object value) {
    if (value instanceof Map) {
      V8Object result = new V8Object(v8);
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        String key = String.valueOf(entry.getKey());
        Object item = getV8Result(v8, entry.getValue());
        if (item instanceof V8Value) {
          result.add(key, (V8Value) item);
        } else if (item instanceof Boolean) {
          result.add(key, (boolean) item);
        } else if (item instanceof Integer) {
          result.add(key, (int) item);
        } else if (item instanceof Number) {
          result.add(key, ((Number) item).doubleValue());
        } else if (item == null) {
          result.addNull(key);
        } else {
          result.add(key, item.toString());
        }
        release(entry.getValue(), item);
      }
      return result;
    } else if (value instanceof Collection || value instanceof Object[]) {
      V8Array result = new V8Array(v8);
      Collection<?> items = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
      for (Object item : items) {
        pushValue(v8, result, item);
      }
      return result;
    }
    return value;
  }

  public static void pushValue(V8 v8, V8Array array, Object value) {
    Object item = getV8Result(v8, value);
    if (item instanceof V8Value) {
      array.push((V8Value) item);
    } else if (item instanceof Boolean) {
      array.push((boolean) item);
    } else if (item instanceof Integer) {
      array.push((int) item);
    } else if (item instanceof Number) {
      array.push(((Number) item).doubleValue());
    } else if (item == null) {
      array.pushNull();
    } else {
      array.push(item.toString());
    }
    release(value, item);
  }

  private static void release(Object value, Object item) {
    if (item != value && item instanceof V8Value) {
      ((V8Value) item).release();
    }
  }
}
