/*
 * Declares a contract for checking an X.509 certificate and returning a certificate.
 */
package unnamed;

import java.security.cert.X509Certificate;

public interface CertificateValidator {

    X509Certificate validateCertificate(X509Certificate cert);
}
