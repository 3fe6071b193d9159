package com.eclipsesource.tabris.android.internal.nativeobject.webviewcookiestore

import android.webkit.CookieManager
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.v8.V8Object

/**
 * "tabris.WebViewCookieStore": the cookies of the app's web views. "getCookies" {url} returns them
 * in Cookie header form ("a=1; b=2", empty without any); "setCookie" {url, cookie} sets one given
 * in Set-Cookie form.
 */
object WebViewCookieStoreHandler : ObjectHandler<CookieManager> {

  override val type = "tabris.WebViewCookieStore"

  override fun create(id: String, properties: V8Object): CookieManager = CookieManager.getInstance()

  override fun call(nativeObject: CookieManager, method: String, properties: V8Object): Any? = when (method) {
    "getCookies" -> nativeObject.getCookie(properties.getString("url")) ?: ""
    "setCookie" -> nativeObject.setCookie(properties.getString("url"), properties.getString("cookie")).let { null }
    else -> null
  }
}
