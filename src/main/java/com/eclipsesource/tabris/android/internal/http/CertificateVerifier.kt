/*
 * Decides whether a TLS host is accepted by asking the app's JavaScript side. verify finds the App
 * object, and only if it listens to "certificatesReceived" does it send the host name and the pin
 * hashes of the peer chain; otherwise every host passes. The call into JS runs on the scope's
 * handler thread, while the calling thread blocks on a shared lock until VerifierRunnable marks
 * itself done.
 */
package com.eclipsesource.tabris.android.internal.http

import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.RemoteObject
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.nativeobject.app.App
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.CertificatePinner

class CertificateVerifier(private val scope: Scope) : HostnameVerifier {

    @VisibleForTesting
    var runInUiThread = true
    /**
     * Guards done and result, which are shared between the waiting thread and the runnable.
     */
    private val lock = Object()

    override fun verify(hostname: String, session: SSLSession): Boolean {
        val app = scope.objectRegistry.findFirst<App>()?.let { scope.remoteObject(it) }
        // Any exception while pinning or notifying is logged and rejects the host.
        return app == null || !app.isListeningToEvent("certificatesReceived") || try {
            val pinnedCertificates = session.peerCertificates.map { CertificatePinner.pin(it) }
            val certificates = mapOf("host" to hostname, "hashes" to pinnedCertificates)
            verifyCertificates(app, certificates)
        } catch (error: Exception) {
            scope.log.error(error)
            false
        }
    }

    private fun verifyCertificates(remoteObject: RemoteObject, certificates: Map<String, Any?>): Boolean {
        val runnable = VerifierRunnable(remoteObject, certificates)
        // On the UI thread itself the runnable runs directly, as waiting for it there would never end.
        if (runInUiThread && Looper.myLooper() != scope.handler.looper) {
            // Posting while holding the lock means run cannot set done and notify before this
            // thread waits, and the loop rechecks done after every wakeup.
            synchronized(lock) {
                scope.handler.post(runnable)
                while (!runnable.done) lock.wait()
            }
        } else {
            runnable.run()
        }
        return runnable.certificatesValid()
    }

    private inner class VerifierRunnable(private val remoteObject: RemoteObject, private val certificates: Map<String, Any?>) : Runnable {
        private var result: Any? = null
        var done = false

        override fun run() {
            synchronized(lock) {
                result = remoteObject.notify("certificatesReceived", certificates)
                done = true
                lock.notify()
            }
        }

        // Valid unless JS answered true, or failed to answer (Unit).
        fun certificatesValid() = (result as? Boolean)?.not() ?: (result == null)
    }

}
