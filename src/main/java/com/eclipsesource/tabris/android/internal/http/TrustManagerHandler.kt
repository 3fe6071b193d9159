/*
 * Builds the process-wide trust managers for TLS. init either installs the accept-all manager or
 * fills a fresh key store with the App's trusted certificates plus the device CA certificates,
 * then derives trust managers from it with the default algorithm. trustManagers stays empty until
 * init runs.
 */
package com.eclipsesource.tabris.android.internal.http

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.nativeobject.app.App
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import okio.Buffer

class TrustManagerHandler {

    companion object {
        var trustManagers: Array<TrustManager> = emptyArray()
        /**
         * Loaded from the Android CA store only once, on first use; a KeyStoreException yields an
         * empty map, so only the custom certificates remain trusted.
         */
        private val androidCertificates by lazy {
            try {
                val androidCA = KeyStore.getInstance("AndroidCAStore")
                androidCA.load(null, null)
                val aliases = androidCA.aliases().toList()
                aliases.associateWith { androidCA.getCertificate(it) }
            } catch (e: KeyStoreException) {
                emptyMap<String, Certificate>()
            }
        }

        fun init(scope: Scope, trustAll: Boolean) {
            trustManagers = if (trustAll) {
                arrayOf(TrustAllTrustManager)
            } else {
                createCustomTrustManagers(scope)
            }
        }

        /**
         * Joins the App's trusted certificate data into one stream for generateCertificates to
         * parse as several X.509 certificates; returns null when there is no App or the list is
         * empty, and then no custom entries are added.
         */
        fun getTrustedCertificates(scope: Scope) = scope.objectRegistry.findFirst<App>()
            ?.trustedCertificates?.takeIf { it.isNotEmpty() }
            ?.let { Buffer().apply { it.forEach { certificate -> write(certificate) } } }
            ?.inputStream()

        private fun createCustomTrustManagers(scope: Scope): Array<TrustManager> {
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            keyStore.load(null, null)
            addCustomCertificates(scope, keyStore)
            addDefaultCertificates(keyStore)
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(keyStore)
            return trustManagerFactory.trustManagers
        }

        private fun addCustomCertificates(scope: Scope, keyStore: KeyStore) {
            getTrustedCertificates(scope)?.let { inputStream ->
                val customCa = CertificateFactory.getInstance("X.509").generateCertificates(inputStream)
                // Custom entries are named by position, so three certificates get the aliases "0",
                // "1" and "2".
                customCa.forEachIndexed { index, certificate -> keyStore.setCertificateEntry(index.toString(), certificate) }
            }
        }

        private fun addDefaultCertificates(keyStore: KeyStore) {
            androidCertificates.forEach { (alias, certificate) -> keyStore.setCertificateEntry(alias, certificate) }
        }
    }

}
