/*
 * Registers the "tabris.Crypto" type, creates a Crypto for each object and routes calls by method
 * name. Algorithm names are checked against DigestAlgorithm before any hashing starts. Any other
 * method name returns null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.crypto

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.callAsyncAndClose
import com.eclipsesource.tabris.android.internal.ktx.getArrayBuffer
import com.eclipsesource.tabris.android.internal.ktx.getUnmanagedOrNull
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

class CryptoHandler(private val scope: Scope) : ObjectHandler<Crypto> {

  override val type = "tabris.Crypto"

  override fun create(id: String, properties: V8Object) = Crypto(scope)

  override fun call(crypto: Crypto, method: String, properties: V8Object): Any? = when (method) {
    "getRandomValues" -> crypto.getRandomValues(properties.getInteger("byteLength"))
    "subtleDigest" -> subtleDigest(properties, crypto)
    "subtleDigestSync" -> subtleDigestSync(properties, crypto)
    else -> null
  }

  private fun subtleDigest(properties: V8Object, crypto: Crypto) {
    val algorithm = properties.getString("algorithm")
    val digestAlgorithm = Crypto.DigestAlgorithm.find(algorithm)
    // Both callbacks are fetched inside entangle, and each is cast to V8Function.
    val (onSuccess, onError) = scope.bridge.entangle { listOf("onSuccess", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function } }
    // In the async path, an unsupported name is reported through onError rather than thrown. The
    // caller therefore always hears back through a callback.
    if (digestAlgorithm == null) {
      onError.callAsyncAndClose(scope, "Hash algorithm '$algorithm' is not supported")
    } else {
      crypto.subtleDigest(digestAlgorithm, properties.getArrayBuffer("data"), onSuccess, onError)
    }
  }

  private fun subtleDigestSync(properties: V8Object, crypto: Crypto): V8ArrayBuffer {
    val algorithm = properties.getString("algorithm")
    val digestAlgorithm = Crypto.DigestAlgorithm.find(algorithm)
    // In the sync path, an unsupported name throws IllegalArgumentException, and no callback is
    // involved.
    require(digestAlgorithm != null) { "Hash algorithm '$algorithm' is not supported" }
    return crypto.subtleDigestSync(digestAlgorithm, properties.getArrayBuffer("data"))
  }

}
