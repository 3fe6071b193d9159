/*
 * Opens an encrypted key-value store for the "tabris.SecureStore" type by overriding the
 * preferences factory inherited from ClientStoreHandler, so reads and writes reuse the parent's
 * handling while data is encrypted on disk.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.securestore

import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.nativeobject.clientstore.ClientStoreHandler
import com.eclipsesource.v8.V8Object

import java.io.IOException
import java.security.GeneralSecurityException

internal class SecureStoreHandler(
  private val scope: Scope
) : ClientStoreHandler(scope) {

  override val type: String = "tabris.SecureStore"

  /**
   * Every call opens the same "TabrisSecureStore" file whatever id or properties are passed, so
   * all instances share one store; preference keys are encrypted with AES256-SIV and values with
   * AES256-GCM under an AES256-GCM master key, and key setup failures surface as IOException or
   * GeneralSecurityException.
   */
  @Throws(IOException::class, GeneralSecurityException::class)
  override fun create(id: String, properties: V8Object): SharedPreferences =
    EncryptedSharedPreferences.create(
      scope.context,
      "TabrisSecureStore",
      MasterKey.Builder(scope.context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build(),
      EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
      EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
}
