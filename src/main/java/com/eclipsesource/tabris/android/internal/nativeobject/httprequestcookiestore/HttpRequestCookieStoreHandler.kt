/*
 * Binds the "tabris.HttpRequestCookieStore" type to HttpRequestCookieStore: create builds a new
 * instance over a PersistentCookieStore made from the scope's context, and call dispatches
 * "getCookies" and "setCookie" to it, reading "url" and "cookie" from the properties.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.httprequestcookiestore

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.http.PersistentCookieStore
import com.eclipsesource.v8.V8Object

class HttpRequestCookieStoreHandler(private val scope: Scope) : ObjectHandler<HttpRequestCookieStore> {

  override val type = "tabris.HttpRequestCookieStore"

  override fun create(id: String, properties: V8Object): HttpRequestCookieStore {
    val cookieStore = PersistentCookieStore(scope.context)
    return HttpRequestCookieStore(cookieStore)
  }

  override fun call(cookieStore: HttpRequestCookieStore, method: String, properties: V8Object): Any? {
    when (method) {
      "getCookies" -> {
        return cookieStore.getCookies(properties.getString("url"))
      }
      "setCookie" -> {
        cookieStore.setCookie(properties.getString("url"), properties.getString("cookie"))
        // Unit marks a handled call that has no result, unlike the null returned below for any
        // other method name.
        return Unit
      }
    }
    return null
  }
}
