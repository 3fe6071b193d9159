/*
 * Binds the "tabris.pkcs5.Pbkdf2" type to Pbkdf2 instances, and each create makes a new one with
 * its own single-thread executor. call reads every argument before dispatching on the method name,
 * so even an unknown method needs them present. "start" gives no result, because the key arrives
 * later as an event, while "pbkdf2Sync" returns the key array directly. destroy shuts down the
 * instance's executor.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pbkdf2

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.v8.V8Object

open class Pbkdf2Handler(private val scope: Scope) : ObjectHandler<Pbkdf2> {

  override val type = "tabris.pkcs5.Pbkdf2"

  override fun create(id: String, properties: V8Object): Pbkdf2 {
    return Pbkdf2(scope)
  }

  override fun call(pbkdf2: Pbkdf2, method: String, properties: V8Object): Any? {
    val password = properties.getString("password")
    val salt = getSalt(properties)
    val iterations = properties.getInteger("iterationCount")
    // the key size arrives in bytes, the key spec expects bits
    val keySize = properties.getInteger("keySize") * Byte.SIZE_BITS
    return when (method) {
      "start" -> pbkdf2.run(password, salt, iterations, keySize)
      "pbkdf2Sync" -> pbkdf2.pbkdf2Sync(password, salt, iterations, keySize)
      else -> null
    }
  }

  private fun getSalt(properties: V8Object): ByteArray {
    val saltArray = properties.getArray("salt")
    // Each entry is read as an integer and cut to its low 8 bits, so 200 becomes the byte -56 with
    // the same bit pattern.
    return ByteArray(saltArray.length()) { i -> saltArray.getInteger(i).toByte() }
  }

  override fun destroy(pbkdf2: Pbkdf2) {
    pbkdf2.shutdown()
  }
}
