/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino.
 */
package com.eclipsesource.v8;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/** A handle on a JS object. */
public class V8Object extends V8Value {

  public V8Object(V8 v8) {
    this(v8, v8.run(cx -> cx.newObject(v8.global())));
  }

  V8Object(V8 v8, Object js) {
    super(v8, js);
  }

  Scriptable object() {
    return (Scriptable) js;
  }

  Object raw(String key) {
    return v8.run(cx -> ScriptableObject.getProperty(object(), key));
  }

  public Object get(String key) {
    return v8.toJava(raw(key));
  }

  public String getString(String key) {
    return V8.asString(raw(key));
  }

  public int getInteger(String key) {
    return V8.asNumber(raw(key)).intValue();
  }

  public double getDouble(String key) {
    return V8.asNumber(raw(key)).doubleValue();
  }

  public boolean getBoolean(String key) {
    return V8.asBoolean(raw(key));
  }

  public V8Object getObject(String key) {
    return V8.asObject(get(key));
  }

  public V8Array getArray(String key) {
    Object value = v8.toJava(raw(key));
    if (value instanceof V8Array) {
      return (V8Array) value;
    }
    throw new V8ResultUndefined();
  }

  public boolean contains(String key) {
    return v8.run(cx -> ScriptableObject.hasProperty(object(), key));
  }

  /** The object's own enumerable keys. */
  public String[] getKeys() {
    return v8.run(cx -> {
      List<String> keys = new ArrayList<>();
      for (Object id : object().getIds()) {
        keys.add(String.valueOf(id));
      }
      return keys.toArray(new String[0]);
    });
  }

  public V8Object add(String key, V8Value value) {
    return put(key, value.js);
  }

  public V8Object add(String key, boolean value) {
    return put(key, value);
  }

  public V8Object add(String key, int value) {
    return put(key, value);
  }

  public V8Object add(String key, double value) {
    return put(key, value);
  }

  public V8Object add(String key, String value) {
    return put(key, value);
  }

  public V8Object addNull(String key) {
    return put(key, null);
  }

  public V8Object addUndefined(String key) {
    return put(key, Undefined.instance);
  }

  V8Object put(String key, Object value) {
    v8.run(cx -> {
      ScriptableObject.putProperty(object(), key, value);
      return null;
    });
    return this;
  }

  public V8Object setPrototype(V8Object prototype) {
    object().setPrototype(prototype.object());
    return this;
  }

  public V8Object registerJavaMethod(JavaCallback callback, String jsFunctionName) {
    return put(jsFunctionName, new JavaFunction(v8, callback::invoke));
  }

  public V8Object registerJavaMethod(JavaVoidCallback callback, String jsFunctionName) {
    return put(jsFunctionName, new JavaFunction(v8, (receiver, parameters) -> {
      callback.invoke(receiver, parameters);
      return Undefined.instance;
    }));
  }

  /** Calls the named public method of the given object, its JS arguments converted to the given types. */
  public V8Object registerJavaMethod(Object object, String methodName, String jsFunctionName,
      Class<?>[] parameterTypes) {
    final Method method;
    try {
      method = object.getClass().getMethod(methodName, parameterTypes);
    } catch (NoSuchMethodException e) {
      throw new IllegalArgumentException(e);
    }
    return registerJavaMethod((JavaCallback) (receiver, parameters) -> {
      Object[] arguments = new Object[parameterTypes.length];
      for (int i = 0; i < arguments.length; i++) {
        Object value = i < parameters.length() ? parameters.raw(i) : Undefined.instance;
        Class<?> type = parameterTypes[i];
        arguments[i] = v8.run(cx -> type == String.class
            ? (value == null || value == Undefined.instance ? null : Context.toString(value))
            : Context.jsToJava(value, type));
      }
      try {
        return method.invoke(object, arguments);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e.getCause() == null ? e : e.getCause());
      }
    }, jsFunctionName);
  }

  public Object executeFunction(String name, V8Array parameters) {
    return v8.toJava(call(name, parameters.elements()));
  }

  public void executeVoidFunction(String name, V8Array parameters) {
    call(name, parameters.elements());
  }

  public Object executeJSFunction(String name, Object... parameters) {
    Object[] arguments = new Object[parameters.length];
    for (int i = 0; i < arguments.length; i++) {
      arguments[i] = v8.toJs(parameters[i]);
    }
    return v8.toJava(call(name, arguments));
  }

  private Object call(String name, Object[] arguments) {
    return v8.run(cx -> {
      Object function = ScriptableObject.getProperty(object(), name);
      if (!(function instanceof Function)) {
        throw new V8ScriptException("", 0, "TypeError: " + name + " is not a function", null);
      }
      return ((Function) function).call(cx, v8.global(), object(), arguments);
    });
  }

  interface Body {
    Object invoke(V8Object receiver, V8Array parameters);
  }

  /** A JS function whose body is Java; the receiver and parameter handles end when it returns. */
  static class JavaFunction extends BaseFunction {

    private final transient V8 v8;
    private final transient Body body;

    JavaFunction(V8 v8, Body body) {
      this.v8 = v8;
      this.body = body;
      ScriptRuntime.setFunctionProtoAndParent(this, v8.global());
      setPrototypeProperty(v8.run(cx -> cx.newObject(v8.global())));
    }

    @Override
    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
      V8Object receiver = new V8Object(v8, thisObj == null ? v8.global() : thisObj);
      V8Array parameters = new V8Array(v8, cx.newArray(v8.global(), args));
      try {
        Object result = body.invoke(receiver, parameters);
        return result instanceof Undefined ? result : v8.toJs(result);
      } catch (RhinoException e) {
        throw e;
      } catch (Exception e) {
        // A Java exception, checked ones too, reaches JS as an Error that scripts can catch.
        throw ScriptRuntime.constructError("Error", String.valueOf(e.getMessage()));
      } finally {
        receiver.release();
        parameters.release();
      }
    }
  }

  /** The undefined value. */
  static class UndefinedValue extends V8Object {

    UndefinedValue() {
      super(null, org.mozilla.javascript.Undefined.instance);
    }

    @Override
    public boolean isUndefined() {
      return true;
    }
  }
}
