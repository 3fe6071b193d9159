/*
 * Keeps every registered native object in two concurrent maps, one keyed by id and one keyed by
 * the object itself, both pointing to the same Entry. Lookups go through either map, and the Entry
 * lazily creates a RemoteObject over the bridge and a coroutine scope for its object.
 * Unregistering by id removes the entry from both maps and cancels the scope if one was ever
 * created.
 */
package com.eclipsesource.tabris.android

import com.eclipsesource.tabris.android.internal.javascript.V8Bridge

import java.util.concurrent.ConcurrentHashMap

import kotlin.PublishedApi

import kotlinx.coroutines.CoroutineScope

class ObjectRegistry(private val bridge: V8Bridge) {

  @PublishedApi
  internal val registryById = ConcurrentHashMap<String, Entry>()
  @PublishedApi
  internal val registryByNativeObject = ConcurrentHashMap<Any, Entry>()

  fun register(id: String, nativeObject: Any, type: String) {
    val entry = Entry(id, nativeObject, type)
    registryById[id] = entry
    registryByNativeObject[nativeObject] = entry
  }

  fun unregister(id: String) {
    val entry = registryById.remove(id)
    if (entry != null) {
      registryByNativeObject.remove(entry.nativeObject)
      // The field is read rather than the coroutineScope getter, so unregistering never creates a
      // scope just to cancel it.
      entry.coroutineScopeField?.cancel()
    }
  }

  inline fun <reified T> find(id: String): T? {
    return registryById.getSafe(id)?.nativeObject as? T
  }

  inline fun <reified T> find(): List<T> {
    // Scans every registered native object and keeps those of type T; the order follows
    // ConcurrentHashMap iteration, not registration order.
    return registryByNativeObject.keys.mapNotNull { it as? T }
  }

  inline fun <reified T> findFirst(): T? {
    return registryByNativeObject.keys.firstOrNull { it is T } as? T
  }

  fun findAny(id: String?): Any? {
    return registryById.getSafe(id)?.nativeObject
  }

  fun findRemoteObject(nativeObject: Any?): RemoteObject? {
    return registryByNativeObject.getSafe(nativeObject)?.remoteObject
  }

  fun findRemoteObject(id: String?): RemoteObject? {
    return registryById.getSafe(id)?.remoteObject
  }

  fun findCoroutineScope(nativeObject: Any?): CoroutineScope? {
    return registryByNativeObject.getSafe(nativeObject)?.coroutineScope
  }

  fun findCoroutineScope(id: String?): CoroutineScope? {
    return registryById.getSafe(id)?.coroutineScope
  }

  @PublishedApi
  internal inner class Entry(val id: String, val nativeObject: Any, val type: String) {

    internal var coroutineScopeField: NativeObjectCoroutineScope? = null
    internal val remoteObject by lazy {
      RemoteObject(id, bridge)
    }
    internal val coroutineScope: CoroutineScope
      get() {
        // The scope is created on first access and cached, so the same scope is returned until the
        // entry is unregistered.
        if (coroutineScopeField == null) {
          coroutineScopeField = NativeObjectCoroutineScope()
        }
        return coroutineScopeField!!
      }
  }
}

// ConcurrentHashMap does not accept null keys, so a null id is answered with null
@PublishedApi
internal fun ConcurrentHashMap<*, ObjectRegistry.Entry>.getSafe(id: Any?): ObjectRegistry.Entry? {
  return if (id == null) null else this[id]
}
