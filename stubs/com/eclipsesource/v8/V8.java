/*
 * Stand-in for the JS engine API (package com.eclipsesource.v8), written from this project's callers
 * only. The work is handed on to Mozilla Rhino, interpreted, with ES6 as the language version. It has
 * no debugger inspector, and executeModule asks the SignatureProvider for the module's signature but
 * checks no signature bytes.
 */
package com.eclipsesource.v8;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.mozilla.javascript.typedarrays.NativeArrayBuffer;
import org.mozilla.javascript.typedarrays.NativeTypedArrayView;

/** A JS runtime; as an object it is the runtime's global object. */
public class V8 extends V8Object {

  private static final ContextFactory FACTORY = new ContextFactory() {
    @Override
    protected Context makeContext() {
      Context cx = super.makeContext();
      cx.setOptimizationLevel(-1);
      cx.setLanguageVersion(Context.VERSION_ES6);
      return cx;
    }
  };
  private static final V8Object UNDEFINED = new UndefinedValue();

  private final List<ReferenceHandler> referenceHandlers = new CopyOnWriteArrayList<>();
  private SignatureProvider signatureProvider;
  private boolean released;

  /** A runtime whose global object is also reachable as the global variable globalAlias. */
  public static V8 createV8Runtime(String globalAlias) {
    V8 v8 = new V8();
    v8.put(globalAlias, v8.js);
    return v8;
  }

  /**
   * A fixed build ID here, where J2V8 reads the build ID of its native library.
   */
  public static long getBuildID() {
    return 2;
  }

  /**
   * Rhino's implementation version string here, not the V8 engine version that J2V8 reports.
   */
  public static String getV8Version() {
    return FACTORY.call(Context::getImplementationVersion).toString();
  }

  public static V8Object getUndefined() {
    return UNDEFINED;
  }

  private V8() {
    super(null, null);
    v8 = this;
    js = run(cx -> cx.initStandardObjects());
  }

  Scriptable global() {
    return (Scriptable) js;
  }

  <T> T run(java.util.function.Function<Context, T> body) {
    Context cx = FACTORY.enterContext();
    try {
      return body.apply(cx);
    } catch (RhinoException e) {
      throw new V8ScriptException(e.sourceName(), e.lineNumber(), e.details(), e);
    } finally {
      Context.exit();
    }
  }

  public Object executeScript(String script, String scriptName) {
    return toJava(run(cx -> cx.evaluateString(global(), script, scriptName, 1, null)));
  }

  /** Runs a module script once the SignatureProvider gave a signature for its uri. */
  public Object executeModule(String script, String moduleName, String parentName, String uri) {
    if (signatureProvider != null) {
      signatureProvider.getSignature(uri);
    }
    return executeScript(script, uri);
  }

  public void setSignatureProvider(SignatureProvider signatureProvider) {
    this.signatureProvider = signatureProvider;
  }

  public void addReferenceHandler(ReferenceHandler handler) {
    referenceHandlers.add(0, handler);
  }

  public void removeReferenceHandler(ReferenceHandler handler) {
    referenceHandlers.remove(handler);
  }

  void handleCreated(V8Value value) {
    referenceHandlers.forEach(handler -> handler.v8HandleCreated(value));
  }

  void handleDisposed(V8Value value) {
    referenceHandlers.forEach(handler -> handler.v8HandleDisposed(value));
  }

  /**
   * Only marks the runtime released here: nothing is freed and reportMemoryLeaks is ignored,
   * whereas J2V8 releases the native runtime and, when reportMemoryLeaks is true and objects still
   * exist, throws IllegalStateException.
   */
  public void release(boolean reportMemoryLeaks) {
    released = true;
  }

  @Override
  public void release() {
    release(false);
  }

  @Override
  public boolean isReleased() {
    return released;
  }

  /** A Rhino value as the callers see it: primitives, or a new handle for an object. */
  Object toJava(Object value) {
    if (value instanceof Wrapper) {
      value = ((Wrapper) value).unwrap();
    }
    if (value == null) {
      return null;
    } else if (value == Undefined.instance || value == Scriptable.NOT_FOUND) {
      return UNDEFINED;
    } else if (value instanceof Boolean || value instanceof String) {
      return value;
    } else if (value instanceof CharSequence) {
      return value.toString();
    } else if (value instanceof Number) {
      double number = ((Number) value).doubleValue();
      boolean integer = number == (int) number && !(number == 0 && 1 / number < 0);
      return integer ? (Object) (int) number : (Object) number;
    } else if (value instanceof NativeArrayBuffer) {
      return new V8ArrayBuffer(this, value);
    } else if (value instanceof NativeTypedArrayView) {
      return new V8TypedArray(this, value);
    } else if (value instanceof NativeArray) {
      return new V8Array(this, value);
    } else if (value instanceof Function) {
      return new V8Function(this, value);
    } else if (value instanceof Scriptable) {
      return new V8Object(this, value);
    }
    return value;
  }

  /** A Java value as Rhino takes it. */
  Object toJs(Object value) {
    if (value instanceof V8Value) {
      return ((V8Value) value).js;
    } else if (value instanceof Number && !(value instanceof Integer || value instanceof Double)) {
      return ((Number) value).doubleValue();
    } else if (value instanceof Character) {
      return value.toString();
    } else if (value == null || value instanceof Boolean || value instanceof Number
        || value instanceof String) {
      return value;
    }
    return run(cx -> Context.javaToJS(value, global()));
  }

  static String asString(Object value) {
    if (value instanceof CharSequence) {
      return value.toString();
    }
    throw new V8ResultUndefined();
  }

  static boolean asBoolean(Object value) {
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    throw new V8ResultUndefined();
  }

  static V8Object asObject(Object value) {
    if (value == null || value instanceof V8Object) {
      return (V8Object) value;
    }
    throw new V8ResultUndefined();
  }

  static Number asNumber(Object value) {
    if (value instanceof Number) {
      return (Number) value;
    }
    throw new V8ResultUndefined();
  }

}
