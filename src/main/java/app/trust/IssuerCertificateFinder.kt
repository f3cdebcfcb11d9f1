/*
 * Finds a certificate's issuer among the given CA certificates, indexed by subject name. A
 * candidate counts only if its public key verifies the certificate's signature.
 */
package app.trust

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class IssuerCertificateFinder(vararg caCerts: X509Certificate) : CertificateFinder {

    /**
     * Keyed by each CA's subject name, which is what a child certificate's issuer name is matched
     * against.
     */
    val certsByIssuer = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()

    init {
        caCerts.forEach { cert ->
            certsByIssuer
                .getOrPut(cert.subjectX500Principal, ::mutableSetOf)
                .add(cert)
        }
    }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        // Several CAs may share a subject, so each is tried in turn, and a failed verify moves on
        // to the next.
        certsByIssuer[cert.issuerX500Principal]?.forEach { issuer ->
            try {
                cert.verify(issuer.publicKey)
                return issuer
            } catch (e: Exception) {
            }
        }
        return null
    }

    override fun equals(other: Any?) = when {
        other === this -> true
        other is IssuerCertificateFinder -> other.certsByIssuer == certsByIssuer
        else -> false
    }

    override fun hashCode() = certsByIssuer.hashCode()
}
