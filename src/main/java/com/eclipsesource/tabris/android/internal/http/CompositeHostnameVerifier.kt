/*
 * Accepts a host only when every wrapped verifier does, so an empty list accepts all hosts.
 */
package com.eclipsesource.tabris.android.internal.http

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

class CompositeHostnameVerifier(internal val verifiers: List<HostnameVerifier>) : HostnameVerifier {

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        var result = true
        // The non-short-circuit `and` still calls every verifier after one rejects.
        verifiers.forEach { result = result and it.verify(hostname, session) }
        return result
    }

}
