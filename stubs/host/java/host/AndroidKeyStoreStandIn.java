// Stand-in for Android's "AndroidKeyStore" security provider, which Robolectric 4.18.1 does not
// have. Host side only (tests and the launcher): it keeps ordinary JDK keys in memory.
package host;

import android.security.keystore.KeyGenParameterSpec;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The "AndroidKeyStore" provider: a key store, key generators (AES, HmacSHA256) and key pair
 * generators (RSA, EC) that take a {@link KeyGenParameterSpec} and keep the generated JDK key
 * under the spec's alias. {@link Installer} puts it in place, with an empty store, before each
 * Application is created.
 */
public final class AndroidKeyStoreStandIn extends Provider {
    private static final String NAME = "AndroidKeyStore";
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "In-memory stand-in for the Android key store");
        add("KeyStore", NAME);
        add("KeyGenerator", "AES");
        add("KeyGenerator", "HmacSHA256");
        add("KeyPairGenerator", "RSA");
        add("KeyPairGenerator", "EC");
    }

    /**
     * Does what a phone does when a new fingerprint is enrolled: every key made with user
     * authentication required and setInvalidatedByBiometricEnrollment(true) becomes permanently
     * invalid. Reading such a key afterwards gives one that initSign (or a cipher's init) refuses
     * with InvalidKeyException.
     */
    public static void enrollNewFingerprint() {
        for (Entry entry : ENTRIES.values()) {
            entry.invalidated |= entry.invalidatedByEnrollment;
        }
    }

    private void add(String type, String algorithm) {
        putService(new Service(this, type, algorithm, getClass().getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                switch (type) {
                    case "KeyStore":
                        return new Store();
                    case "KeyGenerator":
                        return new SecretKeyGenerator(algorithm);
                    default:
                        return new PairGenerator(algorithm);
                }
            }
        });
    }

    private static void store(KeyGenParameterSpec spec, Key key, PublicKey publicKey) {
        Entry entry = new Entry();
        entry.key = key;
        entry.certificate = publicKey == null ? null : new PublicKeyCertificate(publicKey);
        // As on a phone, the enrolment flag counts only for keys that need user authentication.
        entry.invalidatedByEnrollment = spec.isUserAuthenticationRequired() && spec.isInvalidatedByBiometricEnrollment();
        ENTRIES.put(spec.getKeystoreAlias(), entry);
    }

    /**
     * Runs inside Robolectric's sandbox before every Application is created (registered in
     * META-INF/services), for the tests and the launcher alike. The provider is replaced each time, so it is always the current
     * sandbox's class, and each test starts with an empty store.
     */
    public static final class Installer implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            // Retrofit and OkHttp take their Android platform only when the VM is "Dalvik"; as on a
            // phone, the API's answers then reach the app's listeners on the main thread.
            System.setProperty("java.vm.name", "Dalvik");
            Security.removeProvider(NAME);
            ENTRIES.clear();
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    private static final class Entry {
        Key key;
        Certificate certificate;
        boolean invalidatedByEnrollment;
        boolean invalidated;
    }

    private static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            if (entry == null) {
                return null;
            }
            return entry.invalidated ? new InvalidatedKey(entry.key.getAlgorithm()) : entry.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.certificate;
        }

        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(new ArrayList<>(ENTRIES.keySet())); }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        // The store lives in memory, so there is nothing to read.
        @Override public void engineLoad(InputStream stream, char[] password) { }

        // Keys only come from the generators; the app neither imports nor exports any.
        @Override public Date engineGetCreationDate(String alias) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public String engineGetCertificateAlias(Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }

    /**
     * Generators need a KeyGenParameterSpec, as the Android key store's do; the other inits
     * throw.
     */
    private static final class SecretKeyGenerator extends KeyGeneratorSpi {
        private final String algorithm;
        private KeyGenParameterSpec spec;

        SecretKeyGenerator(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override protected void engineInit(int keySize, SecureRandom random) { throw new UnsupportedOperationException(); }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance(algorithm);
                if (spec.getKeySize() > 0) {
                    generator.init(spec.getKeySize());
                }
                SecretKey key = generator.generateKey();
                store(spec, key, null);
                return key;
            } catch (Exception e) {
                throw new ProviderException(e);
            }
        }
    }

    private static final class PairGenerator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private KeyGenParameterSpec spec;

        PairGenerator(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
        @Override public void initialize(int keySize, SecureRandom random) { throw new UnsupportedOperationException(); }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                if (spec.getKeySize() > 0) {
                    generator.initialize(spec.getKeySize());
                }
                KeyPair pair = generator.generateKeyPair();
                store(spec, pair.getPrivate(), pair.getPublic());
                return pair;
            } catch (Exception e) {
                throw new ProviderException(e);
            }
        }
    }

    /**
     * Carries the public key of a pair, as the certificate a phone makes for it does. Its
     * encoding is the public key's, not a real certificate's.
     */
    private static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override public PublicKey getPublicKey() { return publicKey; }
        @Override public byte[] getEncoded() { return publicKey.getEncoded(); }
        @Override public void verify(PublicKey key) { throw new UnsupportedOperationException(); }
        @Override public void verify(PublicKey key, String sigProvider) { throw new UnsupportedOperationException(); }
        @Override public String toString() { return "Certificate for " + publicKey; }
    }

    /**
     * What reading an invalidated key gives: a key without an encoding, which every provider
     * refuses with InvalidKeyException.
     */
    private static final class InvalidatedKey implements PrivateKey {
        private final String algorithm;

        InvalidatedKey(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override public String getAlgorithm() { return algorithm; }
        @Override public String getFormat() { return null; }
        @Override public byte[] getEncoded() { return null; }
    }
}
