/*
 * Gives JavaScript callers secure random bytes and SHA message digests by converting between V8
 * buffers and Kotlin byte arrays. The async digest reads the input into a byte array before it
 * launches a coroutine. It hashes on the given dispatcher and posts the result back through the
 * scope's handler. The sync digest hashes on the calling thread.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.crypto

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.callAndClose
import com.eclipsesource.tabris.android.internal.ktx.callAsyncAndClose
import com.eclipsesource.tabris.android.internal.ktx.launchWithExceptionHandler
import com.eclipsesource.tabris.android.internal.ktx.toByteArray
import com.eclipsesource.tabris.android.internal.ktx.toV8ArrayBuffer
import com.eclipsesource.tabris.android.internal.ktx.toV8TypedArray
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8TypedArray
import com.eclipsesource.v8.V8Value
import java.security.MessageDigest
import java.security.SecureRandom
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Crypto(private val scope: Scope, private val dispatcher: CoroutineContext = Dispatchers.Default) {

  /**
   * id is matched exactly against the name sent from JavaScript, and algorithm is the name passed
   * to MessageDigest.getInstance.
   */
  enum class DigestAlgorithm(private val id: String, val algorithm: String) {
    SHA1("SHA-1", "SHA-1"),
    SHA256("SHA-256", "SHA-256"),
    SHA384("SHA-384", "SHA-384"),
    SHA512("SHA-512", "SHA-512");

    companion object {
      /**
       * Returns null for a null or unknown id, so "sha-256" in lower case finds nothing.
       */
      fun find(id: String?): DigestAlgorithm? = values().find { it.id == id }
    }
  }

  /**
   * Uses a new SecureRandom for each call and returns byteLength random bytes as an Int8Array.
   */
  fun getRandomValues(byteLength: Int): V8TypedArray = SecureRandom().let { ByteArray(byteLength).apply { it.nextBytes(this) } }.toV8TypedArray(scope, V8Value.INT_8_ARRAY)

  fun subtleDigest(algorithm: DigestAlgorithm, buffer: V8ArrayBuffer, onSuccess: V8Function, onError: V8Function) {
    buffer.toByteArray().let { data ->
      scope.coroutineScope(this)?.launchWithExceptionHandler(scope, onError) {
        withContext(dispatcher) {
          try {
            val digest = MessageDigest.getInstance(algorithm.algorithm).digest(data)
            // Posting to the handler means onSuccess runs on the handler's thread, not on the
            // dispatcher.
            scope.handler.post {
              try {
                // Once the bridge is shut down, the result is dropped and the callback is not
                // invoked.
                if (!scope.bridge.shutdown) {
                  onSuccess.callAndClose(scope, digest.toV8ArrayBuffer(scope))
                }
              } catch (t: Throwable) {
                scope.log.error(t)
              }
            }
          } catch (e: Exception) {
            // A hashing failure is passed to onError with the exception message.
            onError.callAsyncAndClose(scope, e.message)
          }
        }
      }
    }
  }

  fun subtleDigestSync(algorithm: DigestAlgorithm, buffer: V8ArrayBuffer): V8ArrayBuffer = buffer.toByteArray().let { data ->
    MessageDigest.getInstance(algorithm.algorithm).digest(data).toV8ArrayBuffer(scope)
  }

}
