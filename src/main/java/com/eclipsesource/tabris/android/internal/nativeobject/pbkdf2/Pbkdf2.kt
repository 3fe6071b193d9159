/*
 * Derives a key from a password and salt with PBKDF2-HMAC-SHA1, either synchronously or in the
 * background. pbkdf2Sync computes the key on the calling thread and returns its encoded bytes as a
 * V8 Uint8Array. run submits the same work to the executor, and notifyDone then posts the result
 * to scope.handler, which sends it to the remote object as a "done" event with a "key" field.
 * Background failures are only logged and never reported to the JavaScript side. Once shutdown is
 * called, results that finish afterwards are dropped.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pbkdf2

import android.annotation.SuppressLint

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.toV8TypedArray
import com.eclipsesource.v8.V8TypedArray
import com.eclipsesource.v8.V8Value

import java.security.spec.KeySpec
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

open class Pbkdf2(private val scope: Scope, private val executor: ExecutorService) {

  constructor(scope: Scope): this(scope, Executors.newSingleThreadExecutor())

  open fun run(password: String, salt: ByteArray, iterations: Int, outputKeyLength: Int) {
    executor.submit(Runnable {
      try {
        notifyDone(pbkdf2(password, salt, iterations, outputKeyLength))
      } catch (ex: Exception) {
        scope.log.error("Could not hash value" ,ex)
      }
    })
  }

  private fun notifyDone(output: SecretKey) {
    // Checked on the worker thread so a key that finishes after shutdown is not posted at all.
    if(!executor.isShutdown) {
      scope.handler.postDelayed(Runnable {
        try {
          // The bridge may have shut down between posting and running, so no notify or V8 array is
          // created then.
          if(!scope.bridge.shutdown) {
            val byteArray = output.encoded
            val typedArray = byteArray.toV8TypedArray(scope, V8Value.UNSIGNED_INT_8_ARRAY)
            scope.remoteObject(this)?.notify("done", "key", typedArray)
          }
        } catch(t: Throwable) {
          scope.log.error(t)
        }
      }, 0)
    }
  }

  open fun shutdown() {
    executor.shutdown()
  }

  fun pbkdf2Sync(password: String, salt: ByteArray, iterations: Int, keySize: Int):
      V8TypedArray {
    val byteArray = pbkdf2(password, salt, iterations, keySize).encoded
    return byteArray.toV8TypedArray(scope, V8Value.UNSIGNED_INT_8_ARRAY)
  }

  @SuppressLint("GetInstance")
  private fun pbkdf2(password: String, salt: ByteArray, iterations: Int, keySize: Int): SecretKey {
    // keySize is a length in bits, not bytes.
    val spec: KeySpec = PBEKeySpec(password.toCharArray(), salt, iterations, keySize)
    val factory: SecretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
    return factory.generateSecret(spec)
  }
}
