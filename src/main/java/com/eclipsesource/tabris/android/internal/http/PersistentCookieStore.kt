package com.eclipsesource.tabris.android.internal.http

import android.content.Context
import androidx.core.content.edit
import org.json.JSONArray
import org.json.JSONObject
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

/**
 * Cookies by URI, kept in the app's preferences so that they outlive a restart. All instances
 * share one store, so the HTTP client and JS see the same cookies.
 */
class PersistentCookieStore(context: Context) : CookieStore {

  private val preferences = context.getSharedPreferences(".tabris-cookies", Context.MODE_PRIVATE)
  private val store = shared ?: CookieManager().cookieStore.also { store ->
    shared = store
    preferences.all.forEach { (uri, cookies) ->
      val array = JSONArray(cookies as String)
      for (i in 0 until array.length()) {
        store.add(URI.create(uri), array.getJSONObject(i).toCookie())
      }
    }
  }

  override fun add(uri: URI?, cookie: HttpCookie) {
    // CookieManager sends no cookie without a path, so one set without gets its URI's directory, as
    // CookieManager gives a response's cookie.
    cookie.path = cookie.path ?: "${uri?.path?.substringBeforeLast('/', "").orEmpty()}/"
    store.add(uri, cookie)
    save()
  }

  override fun get(uri: URI): List<HttpCookie> = store.get(uri)

  override fun getCookies(): List<HttpCookie> = store.cookies

  override fun getURIs(): List<URI> = store.urIs

  override fun remove(uri: URI?, cookie: HttpCookie) = store.remove(uri, cookie).also { save() }

  override fun removeAll() = store.removeAll().also { save() }

  private fun save() = preferences.edit {
    clear()
    store.urIs.forEach { uri -> putString(uri.toString(), JSONArray(store.get(uri).map { it.toJson() }).toString()) }
  }

  private fun HttpCookie.toJson() = JSONObject()
    .put("name", name).put("value", value).put("domain", domain).put("path", path)
    .put("maxAge", maxAge).put("secure", secure).put("httpOnly", isHttpOnly)

  private fun JSONObject.toCookie() = HttpCookie(getString("name"), getString("value")).also {
    it.domain = optString("domain").ifEmpty { null }
    it.path = optString("path").ifEmpty { null }
    it.maxAge = getLong("maxAge")
    it.secure = getBoolean("secure")
    it.isHttpOnly = getBoolean("httpOnly")
  }

  private companion object {
    var shared: CookieStore? = null
  }
}
