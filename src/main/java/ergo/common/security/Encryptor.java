/*
 * Contract for string encryption under a named key: encrypt and decrypt work on text, the getters
 * expose the Cipher objects and key settings, and clearCache drops cached results.
 */
package ergo.common.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public interface Encryptor {

    String getAlias();

    String getCipherTransformation();

    int getKeySize();

    String encrypt(String plaintext);

    String decrypt(String ciphertext);

    Cipher getDecryptCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException;

    Cipher getEncryptCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException;

    void clearCache();

}
