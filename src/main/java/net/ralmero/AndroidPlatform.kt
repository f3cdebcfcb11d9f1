/*
 * Android-specific TLS hooks. It picks a certificate chain cleaner for a trust manager and hands
 * socket TLS setup and protocol lookup to the first adapter that matches the socket. Adapters are
 * built once per instance and kept only if they report support. A socket no adapter matches gets
 * no configuration and a null selected protocol. Whether cleartext is allowed comes from the
 * system's network security policy.
 */
package net.ralmero

import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import app.trust.BasicCertificateChainCleaner
import platform.AndroidCertificateChainCleaner
import platform.AndroidSocketAdapter
import platform.BouncyCastleFactory
import platform.ConscryptFactory
import platform.Jdk9SocketAdapter
import platform.StandardAndroidFactory
import kotlinx.coroutines.scheduling.CertificateChainCleaner
import http.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

internal class AndroidPlatform : Platform() {

    // Adapters that configure TLS for the sockets they recognise; unsupported ones are dropped.
    private val socketAdapters = listOfNotNull(if (isAndroid && Build.VERSION.SDK_INT >= 29) Jdk9SocketAdapter() else null, AndroidSocketAdapter(StandardAndroidFactory), AndroidSocketAdapter(ConscryptFactory), AndroidSocketAdapter(BouncyCastleFactory)).filter { it.isSupported() }

    companion object {
        /**
         * Uses the same condition that decides whether the Jdk9 adapter is included in
         * socketAdapters.
         */
        val supportsTlsExtensions: Boolean = isAndroid && Build.VERSION.SDK_INT >= 29
    }

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // X509TrustManagerExtensions rejects some trust managers with IllegalArgumentException;
        // that case falls back to the basic cleaner built from the manager's trusted certificates.
        val extensions = try {
            X509TrustManagerExtensions(trustManager)
        } catch (_: IllegalArgumentException) {
            null
        }

        return if (extensions != null) {
            AndroidCertificateChainCleaner(trustManager, extensions)
        } else {
            BasicCertificateChainCleaner(trustedCertificates(trustManager))
        }
    }

    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // List order decides ties: on API 29+ the Jdk9 adapter is checked before the three
        // factory-based adapters.
        socketAdapters.find { it.matchesSocket(sslSocket) }?.configureTls(sslSocket, hostname, protocols)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return socketAdapters.find { it.matchesSocket(sslSocket) }?.getSelectedProtocol(sslSocket)
    }

    // NetworkSecurityPolicy used here.
    @SuppressLint("NewApi")
    override fun isCleartextTrafficPermitted(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }
}
