package app.trust;

import java.security.cert.X509Certificate;

/**
 * Callback that resolves a certificate for the given one.
 */
public interface CertificateResolver {

	/**
	 * No checked exception is declared, so failures cannot be reported through a checked
	 * exception.
	 */
	public X509Certificate resolveCertificate(X509Certificate cert);

}
