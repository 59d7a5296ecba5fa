/*
 * Encrypts and decrypts strings with an RSA key pair held in the Android Keystore under one fixed
 * alias. The constructor opens the keystore and creates or loads the pair. encrypt cuts text into
 * chunks, encrypts each one with a lazily built cipher and joins the Base64 results with dashes.
 * decrypt reverses this and caches results by ciphertext. Any failure in either returns null and
 * calls recreateKeys, which replaces the key pair, so earlier ciphertexts can no longer be
 * decrypted.
 */
package ergo.common.security.encryptor;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.LruCache;

import ergo.common.security.Encryptor;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import timber.log.Timber;

public class KeyStoreEncryptor implements Encryptor {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Works as a separator because the Base64 alphabet used here has no dash, so the split in
     * decrypt never cuts inside a chunk.
     */
    private static final String PART_SEPARATOR = "-";

    private KeyStore keyStore;
    private Key publicKey;
    /**
     * Both ciphers are built on first use by their getters and reset to null by destroyCiphers, so
     * they pick up new keys.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private Key privateKey;
    /**
     * Maps ciphertext to plaintext for decrypt and holds up to 100 entries, dropping the least
     * recently used first.
     */
    private LruCache<String, String> cache;
    private Context ctx;

    public KeyStoreEncryptor(Context ctx) {
        this.ctx = ctx;
        cache = new LruCache<>(100);
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // The AndroidKeyStore provider is opened with load(null); it takes no stream or
            // password.
            keyStore.load(null);
            createKeys(ctx, keyStore);
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException
                | IOException e) {
            Timber.e(e);
            // After a failure the entry is removed and the keys stay unset, so later calls fail
            // and go through recreateKeys.
            deleteEntry(keyStore);
        }
    }

    /**
     * Errors are logged, not thrown, and a null keystore is skipped.
     */
    private void deleteEntry(KeyStore ks) {
        try {
            if (ks != null) {
                ks.deleteEntry(getAlias());
            }
        } catch (KeyStoreException e) {
            Timber.e(e);
        }
    }

    /**
     * Generates a pair only when the alias is absent, then loads both keys into the fields; errors
     * are only logged, so the keys may stay null.
     */
    private void createKeys(Context ctx, KeyStore ks) {
        try {
            String alias = getAlias();
            int keySize = getKeySize();
            if (!ks.containsAlias(alias)) {
                KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
                // API 23 and up use KeyGenParameterSpec with PKCS#1 encryption padding, which
                // matches getCipherTransformation. Older releases need the legacy spec with a
                // self-signed certificate subject, serial number and validity window, here 100
                // years from now.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    kpGenerator.initialize(
                            new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                                    .setKeySize(keySize)
                                    .setUserAuthenticationRequired(false)
                                    .build());
                    kpGenerator.generateKeyPair();
                } else {
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    end.add(Calendar.YEAR, 100);
                    kpGenerator.initialize(new KeyPairGeneratorSpec.Builder(ctx)
                            .setAlias(alias)
                            .setSubject(new X500Principal("CN=" + alias))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .setKeySize(keySize)
                            .build());
                    kpGenerator.generateKeyPair();
                }
            }

            // On API 28 and up the private key and the certificate are read separately; earlier
            // releases take both from one PrivateKeyEntry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                privateKey = ks.getKey(alias, null);
                Certificate cert = ks.getCertificate(alias);
                publicKey = cert.getPublicKey();
            } else {
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) ks.getEntry(alias, null);
                publicKey = privateKeyEntry.getCertificate().getPublicKey();
                privateKey = privateKeyEntry.getPrivateKey();
            }
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException | UnrecoverableEntryException | KeyStoreException e) {
            Timber.e(e);
        }
    }

    @Override
    public String encrypt(String text) {
        // Null or empty text is returned unchanged.
        String result = text;
        if (text != null && !text.isEmpty()) {
            try {
                // 25 code points give at most 100 UTF-8 bytes, below the 117-byte limit of a
                // 1024-bit key with PKCS#1 padding.
                String[] parts = splitInParts(text, 25);
                StringBuilder sb = new StringBuilder();
                int cont = 0;
                for (String part : parts) {
                    // Each chunk becomes one RSA block, Base64-encoded with no padding or line
                    // breaks; for example, 60 code points give three blocks joined as b1-b2-b3.
                    sb.append(Base64.encodeToString(getEncryptCipher().doFinal(part.getBytes(StandardCharsets.UTF_8)), Base64.NO_PADDING | Base64.NO_WRAP));
                    if (++cont < parts.length) {
                        sb.append(PART_SEPARATOR);
                    }
                }
                result = sb.toString();
            } catch (Exception e) {
                result = null;
                Timber.e(e);
                // Any failure, even a missing key, replaces the key pair.
                recreateKeys();
            }
        }
        return result;
    }

    @Override
    public String decrypt(String text) {
        String result = text;
        if (text != null && !text.isEmpty()) {
            // The cache is keyed by the whole ciphertext, so a hit skips all cipher work.
            result = cache.get(text);
            if (result == null) {
                try {
                    // Each dash-separated piece decrypts on its own back to its chunk, and the
                    // chunks are joined in order.
                    String[] parts = text.split(PART_SEPARATOR);
                    StringBuilder sb = new StringBuilder();
                    for (String part : parts) {
                        byte[] encryptedBytes = Base64.decode(part, Base64.NO_PADDING | Base64.NO_WRAP);
                        Cipher cipher = getDecryptCipher();
                        sb.append(new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8));
                    }
                    result = sb.toString();
                    // Only successful results are cached; a failure returns null.
                    cache.put(text, result);
                } catch (Exception e) {
                    result = null;
                    Timber.e(e);
                    recreateKeys();
                }
            }
        }
        return result;
    }

    @Override
    public Cipher getDecryptCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // Built once and reused, since doFinal returns a Cipher to its initialised state;
        // destroyCiphers clears it so the next call uses the new private key.
        if (decryptCipher == null) {
            decryptCipher = Cipher.getInstance(getCipherTransformation());
            decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
        }
        return decryptCipher;
    }

    @Override
    public Cipher getEncryptCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        if (encryptCipher == null) {
            encryptCipher = Cipher.getInstance(getCipherTransformation());
            encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        }
        return encryptCipher;
    }

    @Override
    public void clearCache() {
        // recreateKeys needs this because cached entries map old-key ciphertexts that the new key
        // cannot decrypt.
        cache.evictAll();
    }

    @Override
    public String getAlias() {
        // The alias is fixed, so every instance shares one keystore entry.
        return "ergo-encryptor-decryptor";
    }

    @Override
    public String getCipherTransformation() {
        return "RSA/ECB/PKCS1Padding";
    }

    @Override
    public int getKeySize() {
        // The size applies only when a new pair is generated.
        return 1024;
    }

    private String[] splitInParts(String str, int partSize) {
        // Counted in code points, so no part ends between the two chars of a surrogate pair.
        int len = str.codePointCount(0, str.length());
        // Ceiling division: 60 code points with size 25 give 3 parts of 25, 25 and 10; 0 give no
        // parts.
        int parts = (len + partSize - 1) / partSize;

        String[] result = new String[parts];

        int from = 0;
        int to;
        for (int i = 0; i < parts; i++) {
            // Advances by partSize code points, or by the rest on the last part; for example, len
            // 60 at i 2 gives min(25, 10) = 10.
            to = str.offsetByCodePoints(from, Math.min(partSize, len - i * partSize));
            result[i] = str.substring(from, to);

            from = to;
        }
        return result;
    }

    /**
     * Clears keys and ciphers so the getters rebuild the ciphers from the keys that createKeys
     * loads next.
     */
    private void destroyCiphers() {
        privateKey = null;
        publicKey = null;
        decryptCipher = null;
        encryptCipher = null;
    }

    /**
     * The entry must be deleted before createKeys, which generates keys only when the alias is
     * absent and would otherwise reload the same pair.
     */
    private void recreateKeys() {
        deleteEntry(keyStore);
        destroyCiphers();
        clearCache();
        createKeys(ctx, keyStore);
    }
}
