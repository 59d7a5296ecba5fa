/*
 * Signs strings with SHA512withRSA using an RSA key pair in the Android Keystore and verifies
 * signatures with the public key. The constructor opens the keystore and creates or loads the pair
 * under an alias chosen by the authentication flag. On failure it deletes the entry and tries once
 * more, throwing IllegalStateException if the retry also fails. sign and verify share one lazily
 * created Signature and set it up again on each call. Any exception in either deletes the stored
 * entry while the loaded keys stay in the fields.
 */
package ergo.common.security.signatureprocessor;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import ergo.common.security.SignatureProcessor;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

import timber.log.Timber;

public class KeyStoreSignatureProcessor implements SignatureProcessor {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private KeyStore keyStore;
    private Key publicKey;
    private Signature signature;
    private Key privateKey;
    /**
     * Picks the alias and, on API 23 and up, whether the key requires user authentication.
     */
    private boolean userAuthenticationRequired;

    public KeyStoreSignatureProcessor(Context ctx, boolean userAuthenticationRequired) {
        this.userAuthenticationRequired = userAuthenticationRequired;
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            createKeys(ctx, keyStore, userAuthenticationRequired);
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException | UnrecoverableEntryException | KeyStoreException | CertificateException | IOException e) {
            Timber.e(e);
            // The retry runs only if the keystore object exists; if getInstance failed,
            // construction finishes with no keys.
            deleteEntry();
            try {
                if (keyStore != null) {
                    createKeys(ctx, keyStore, userAuthenticationRequired);
                }
            } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException | UnrecoverableEntryException | KeyStoreException retryException) {
                Timber.e(retryException);
                deleteEntry();
                // A second failure leaves no entry and aborts construction.
                throw new IllegalStateException(retryException);
            }
        }
    }

    @Override
    public void deleteEntry() {
        try {
            if (keyStore != null) {
                keyStore.deleteEntry(getAlias());
            }
        } catch (KeyStoreException e) {
            Timber.e(e);
        }
    }

    /**
     * Throws its errors instead of logging them, so the constructor can retry.
     */
    private void createKeys(Context ctx, KeyStore ks, boolean userAuthenticationRequired) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, KeyStoreException {
        String alias = getAlias();
        int keySize = getKeySize();
        if (!ks.containsAlias(alias)) {
            KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The key allows sign and verify with SHA-512 and PKCS#1 signature padding, which
                // matches SHA512withRSA.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias,
                        KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                        .setDigests(KeyProperties.DIGEST_SHA512)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setKeySize(keySize)
                        .setUserAuthenticationRequired(userAuthenticationRequired);
                // On API 24 and up, a key that needs authentication is also invalidated when new
                // biometrics are enrolled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && userAuthenticationRequired) {
                    builder.setInvalidatedByBiometricEnrollment(true);
                }
                kpGenerator.initialize(builder.build());
                kpGenerator.generateKeyPair();
            } else {
                // The legacy spec sets no authentication requirement, so on these releases the
                // flag only changes the alias.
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

        // On API 28 and up getKey and getCertificate are used; below that, both keys come from one
        // PrivateKeyEntry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            privateKey = ks.getKey(alias, null);
            Certificate cert = ks.getCertificate(alias);
            publicKey = cert.getPublicKey();
        } else {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) ks.getEntry(alias, null);
            publicKey = privateKeyEntry.getCertificate().getPublicKey();
            privateKey = privateKeyEntry.getPrivateKey();
        }
    }

    @Override
    public String getAlias() {
        // Separate aliases keep keys with and without authentication apart, so both can exist at
        // once.
        if (userAuthenticationRequired) {
            return "ergo-signature-one-time";
        } else {
            return "ergo-signature-false";
        }
    }

    @Override
    public String sign(String data) {
        // Stays null if signing fails.
        String signatureString = null;
        try {
            Signature s = getSignature();
            // initSign runs on every call because the shared Signature may last have been set up
            // for verification.
            s.initSign(getPrivateKey());
            s.update(data.getBytes(StandardCharsets.UTF_8));
            byte[] signatureBytes = s.sign();
            signatureString = Base64.encodeToString(signatureBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            Timber.e(e);
            // Only the keystore entry is deleted, so the next new instance generates a fresh pair.
            deleteEntry();
        }
        return signatureString;
    }

    @Override
    public boolean verify(String data, String signature) {
        // signature is the Base64 text that sign gives. Returns false on any exception, after
        // deleting the stored entry.
        boolean isOk = false;
        try {
            Signature s = getSignature();
            s.initVerify(getPublicKey());
            s.update(data.getBytes(StandardCharsets.UTF_8));
            // A malformed Base64 signature throws here and ends in the catch, giving false.
            isOk = s.verify(Base64.decode(signature, Base64.NO_WRAP));
        } catch (Exception e) {
            Timber.e(e);
            deleteEntry();
        }
        return isOk;
    }

    @Override
    public Signature getSignature() {
        try {
            if (signature == null) {
                signature = Signature.getInstance(getAlgorithm());
            }
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e);
        }
        return signature;
    }

    @Override
    public PrivateKey getPrivateKey() {
        // The cast is needed because the fields are typed as Key.
        return (PrivateKey) privateKey;
    }

    @Override
    public PublicKey getPublicKey() {
        return (PublicKey) publicKey;
    }

    @Override
    public String getAlgorithm() {
        return "SHA512withRSA";
    }

    @Override
    public int getKeySize() {
        // The size applies only when a new pair is generated.
        return 1024;
    }
}
