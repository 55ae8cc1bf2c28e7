/*
 * Indexes a set of X.509 certificates by subject name so that, given a certificate, one that
 * signed it can be found among them. The constructor groups certificates under their subject
 * principal. validateCertificate looks up the group whose subject matches the given certificate's
 * issuer and returns the first member whose public key verifies the signature, or null.
 */
package unnamed;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CertificateChainIndex implements CertificateValidator {
  /**
   * Keys keep insertion order and each set keeps constructor order, so candidates are tried in the
   * order the certificates were passed; equal certificates collapse into one entry.
   */
  public final Map<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap<>();

  public CertificateChainIndex(X509Certificate... certificates) {
    for (X509Certificate certificate : certificates) {
      X500Principal subjectX500Principal = certificate.getSubjectX500Principal();

      Set<X509Certificate> entries = certsBySubject.get(subjectX500Principal);
      if (entries == null) {
        entries = new LinkedHashSet<>(1);
        certsBySubject.put(subjectX500Principal, entries);
      }
      entries.add(certificate);
    }
  }

  @Override public X509Certificate validateCertificate(X509Certificate currentCertificate) {
    X500Principal integrityIssuerX500Principal = currentCertificate.getIssuerX500Principal();
    Set<X509Certificate> possibleIntegrities = certsBySubject.get(integrityIssuerX500Principal);

    if(possibleIntegrities == null) // No certificate has the issuer as its subject
      return null;

    for (X509Certificate possibleIntegrity : possibleIntegrities) {
      PublicKey possiblePublicKey = possibleIntegrity.getPublicKey();

      try {
        // Accept the first candidate whose public key verifies the current certificate's signature
        currentCertificate.verify(possiblePublicKey);
        return possibleIntegrity;
      } catch (Exception ignored) {
      }
    }
    // Reached when every candidate's key failed to verify the signature.
    return null;
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CertificateChainIndex)) return false;
    CertificateChainIndex that = (CertificateChainIndex) other;
    // Two indexes are equal when they map the same subjects to equal certificate sets.
    return that.certsBySubject.equals(certsBySubject);
  }

  @Override public int hashCode() {
    return certsBySubject.hashCode();
  }
}
