package com.eclipsesource.tabris.android

import android.content.Context
import android.os.Build
import com.eclipsesource.tabris.android.internal.http.CertificateVerifier
import com.eclipsesource.tabris.android.internal.http.CompositeHostnameVerifier
import com.eclipsesource.tabris.android.internal.http.PersistentCookieStore
import com.eclipsesource.tabris.android.internal.http.TrustManagerHandler
import com.eclipsesource.tabris.android.internal.nativeobject.app.App
import okhttp3.CertificatePinner
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import java.net.CookieManager
import java.net.CookiePolicy
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * The HTTP client that the app's requests share. It trusts all certificates unless the scope is
 * strict about SSL, and then the device's CAs and the app's trustedCertificates; it applies the
 * app's pinnedCertificates and lets the app veto a server's certificates. Its cookies are the
 * app's persistent ones.
 */
class HttpClient(private val scope: Scope) {

  var okHttpClient: OkHttpClient = create()
    private set

  /**
   * Builds the client anew, as the app's certificates changed.
   */
  fun reset() {
    okHttpClient = create()
  }

  private fun create(): OkHttpClient {
    TrustManagerHandler.init(scope, !scope.strictSsl)
    val trustManager = TrustManagerHandler.trustManagers.filterIsInstance<X509TrustManager>().first()
    val sslContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }
    val pins = scope.objectRegistry.findFirst<App>()?.pinnedCertificates ?: emptyList()
    return OkHttpClient.Builder()
      .sslSocketFactory(sslContext.socketFactory, trustManager)
      .hostnameVerifier(CompositeHostnameVerifier(listOf(OkHostnameVerifier, CertificateVerifier(scope))))
      .cookieJar(JavaNetCookieJar(CookieManager(PersistentCookieStore(scope.context), CookiePolicy.ACCEPT_ALL)))
      .certificatePinner(CertificatePinner.Builder().apply { pins.forEach { add(it.host, it.hash) } }.build())
      .addInterceptor { chain ->
        val request = chain.request()
        chain.proceed(request.header("User-Agent")?.let { request }
          ?: request.newBuilder().header("User-Agent", getUserAgent(scope.context)).build())
      }
      .build()
  }

  companion object {

    @JvmStatic
    fun getUserAgent(context: Context): String {
      val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
      return "${context.packageName}/$version (Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) tabris-android"
    }
  }
}
