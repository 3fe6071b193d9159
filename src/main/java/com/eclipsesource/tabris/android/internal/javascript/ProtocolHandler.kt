/*
 * Carries out the create, set, get, call, listen and destroy operations that JS sends for native
 * objects. create resolves the handler from the type it is given. The other operations go through
 * withObject, which finds the object's entry by id and then the handler for the entry's type. If
 * the id or the type is unknown, withObject returns null and does nothing.
 */
package com.eclipsesource.tabris.android.internal.javascript

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.v8.V8Object

/**
 * Applies the operations that JS sends through the native bridge to the native objects, through
 * the handler of each object's type.
 */
@Suppress("UNCHECKED_CAST")
class ProtocolHandler(private val scope: Scope) {

  fun create(id: String, type: String, properties: V8Object) {
    scope.log.debug("incoming-protocol", "\"Create\" $id of type $type")
    // An unregistered type fails with IllegalArgumentException before anything is created or
    // registered.
    val handler = requireNotNull(scope.objectHandlerRegistry.find(type) as ObjectHandler<Any>?) {
      "Unknown type $type"
    }
    val nativeObject = requireNotNull(handler.create(id, properties)) { "$type created no object" }
    // Registration comes before the properties are set, so the object is already in the registry
    // while its setters and postCreate run.
    scope.objectRegistry.register(id, nativeObject, type)
    setProperties(handler, nativeObject, properties)
    handler.postCreate(id, nativeObject)
  }

  fun set(id: String, properties: V8Object) {
    scope.log.debug("incoming-protocol", "\"Set\" $id")
    withObject(id) { handler, nativeObject -> setProperties(handler, nativeObject, properties) }
  }

  /**
   * An unknown property name yields null, the same as an unknown id.
   */
  fun get(id: String, name: String): Any? = withObject(id) { handler, nativeObject ->
    handler.properties.firstOrNull { it.name == name }?.let { (it as Property<Any, Any>).get(nativeObject) }
  }

  fun call(id: String, method: String, properties: V8Object): Any? = withObject(id) { handler, nativeObject ->
    scope.log.debug("incoming-protocol", "\"Call\" $method on $id")
    // A handler's Unit marks a call handled without a result, which JS gets as null.
    handler.call(nativeObject, method, properties).takeUnless { it == Unit }
  }

  fun listen(id: String, event: String, listen: Boolean) {
    withObject(id) { handler, nativeObject ->
      scope.remoteObject(id)?.listen(event, listen)
      handler.listen(id, nativeObject, event, listen)
    }
  }

  fun destroy(id: String) {
    // The handler destroys the object while it is still registered, so lookups made during destroy
    // still find it. It is unregistered only afterwards.
    withObject(id) { handler, nativeObject ->
      handler.destroy(nativeObject)
      scope.objectRegistry.unregister(id)
    }
  }

  private fun <R> withObject(id: String, action: (ObjectHandler<Any>, Any) -> R): R? {
    // The entry supplies both the object and the type it was created with, and that type selects
    // the handler.
    val entry = scope.objectRegistry.registryById[id] ?: return null
    val handler = scope.objectHandlerRegistry.find(entry.type) as ObjectHandler<Any>? ?: return null
    return action(handler, entry.nativeObject)
  }

  private fun setProperties(handler: ObjectHandler<Any>, nativeObject: Any, properties: V8Object) {
    // Properties are applied in the V8Object's key order, so one setter sees another's value only
    // if JS listed that property earlier. Keys the handler does not declare are skipped.
    properties.keys.forEach { name ->
      handler.properties.firstOrNull { it.name == name }?.let {
        val property = it as Property<Any, Any>
        property.set(nativeObject, property.read(properties))
      }
    }
  }
}
