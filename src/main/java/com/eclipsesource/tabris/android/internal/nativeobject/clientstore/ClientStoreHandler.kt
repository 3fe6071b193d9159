/*
 * Persists string key-value pairs for "tabris.ClientStore" in one private SharedPreferences file
 * named "TabrisClientStore", so every created object reads and writes the same data. Calls are
 * dispatched by method name. "add", "remove" and "clear" write with commit, which blocks until the
 * change is stored, and the class-level lint suppression covers that use of commit.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.clientstore

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.asSequence
import com.eclipsesource.tabris.android.internal.ktx.getArrayOrNull
import com.eclipsesource.v8.V8Object
import java.io.IOException
import java.security.GeneralSecurityException

@SuppressLint("ApplySharedPref")
internal open class ClientStoreHandler(private val scope: Scope) : ObjectHandler<SharedPreferences> {

    override val type = "tabris.ClientStore"

    @Throws(IOException::class, GeneralSecurityException::class)
    override fun create(id: String, properties: V8Object): SharedPreferences =
        scope.context.getSharedPreferences("TabrisClientStore", Context.MODE_PRIVATE)

    override fun call(
        preferences: SharedPreferences,
        method: String,
        properties: V8Object
    ): Any? = when (method) {
        "add" -> add(preferences, properties)
        "remove" -> remove(preferences, properties)
        "get" -> preferences.getString(properties.getString("key"), null)
        "keys" -> preferences.all.keys.sorted()
        "clear" -> preferences.edit().clear().commit()
        else -> throw IllegalArgumentException("Unknown call method '$method' for ClientStore")
    }

    private fun add(preferences: SharedPreferences, properties: V8Object) {
        preferences.edit().also {
            it.putString(properties.getString("key"), properties.getString("value"))
            it.commit()
        }
    }

    private fun remove(preferences: SharedPreferences, properties: V8Object) {
        // A missing "keys" array leaves the store untouched. An empty array commits an editor that
        // holds no changes.
        properties.getArrayOrNull("keys")?.asSequence<String>()?.let {
            preferences.edit().also { editor ->
                it.forEach (editor::remove)
                editor.commit()
            }
        }
    }
}
