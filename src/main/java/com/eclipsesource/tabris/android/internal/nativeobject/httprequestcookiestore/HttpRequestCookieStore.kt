/*
 * Reads the cookies stored for a URL as one "a=1; b=2" header string, and stores cookies parsed
 * from a header string under that URL.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.httprequestcookiestore

import com.eclipsesource.tabris.android.internal.http.PersistentCookieStore
import java.net.HttpCookie
import java.net.URI

open class HttpRequestCookieStore(private val cookieStore: PersistentCookieStore) {

  open fun getCookies(url: String): String {
    return cookieStore.get(URI.create(url)).joinToString(separator = "; ") {
      it.name + "=" + it.value
    }
  }

  open fun setCookie(url: String, cookie: String) {
    val uri = URI.create(url)
    // One header string can yield several cookies, and each is added under the same URI.
    val cookies = HttpCookie.parse(cookie)
    cookies.forEach {
      cookieStore.add(uri, it)
    }
  }
}
