/*
 * Contract for signing text and checking signatures with a named key pair; it exposes the keys and
 * the Signature object and can delete the stored entry.
 */
package ergo.common.security;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public interface SignatureProcessor {

    String getAlias();

    String getAlgorithm();

    int getKeySize();

    String sign(String data);

    boolean verify(String data, String signature);

    PrivateKey getPrivateKey();

    PublicKey getPublicKey();

    Signature getSignature();

    void deleteEntry();

}
