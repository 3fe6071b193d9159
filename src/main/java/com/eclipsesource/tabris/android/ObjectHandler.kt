package com.eclipsesource.tabris.android

import android.content.pm.PackageManager
import com.eclipsesource.v8.V8Object

/**
 * Creates the native objects of one JS type and applies the protocol's operations to them.
 */
interface ObjectHandler<T> {

  val type: String

  val properties: List<Property<*, *>>
    get() = emptyList()

  fun create(id: String, properties: V8Object): T

  /**
   * Runs once the new object is registered and its initial properties are set.
   */
  fun postCreate(id: String, nativeObject: T) {}

  fun call(nativeObject: T, method: String, properties: V8Object): Any? = null

  fun listen(id: String, nativeObject: T, event: String, listen: Boolean) {}

  fun destroy(nativeObject: T) {}

  object Factory {

    /**
     * The value of the application's meta-data that names an ObjectHandler class as its key.
     */
    const val META_DATA_VALUE = "com.eclipsesource.tabris.android.ObjectHandler"

    /**
     * Creates the handlers that the manifest names, through a constructor that takes the scope, or
     * else one without arguments.
     */
    fun fromManifest(scope: Scope): List<ObjectHandler<*>> {
      val context = scope.context
      val metaData = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        ?: return emptyList()
      return metaData.keySet()
        .filter { metaData.getString(it) == META_DATA_VALUE }
        .map { className ->
          val type = Class.forName(className)
          val constructor = type.constructors.firstOrNull {
            it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(scope)
          }
          (constructor?.newInstance(scope) ?: type.getConstructor().newInstance()) as ObjectHandler<*>
        }
    }
  }
}
