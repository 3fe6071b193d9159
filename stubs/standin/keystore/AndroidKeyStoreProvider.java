/*
 * Stand-in for the device's Android keystore, which Robolectric lacks: a software security
 * provider under the keystore's name "AndroidKeyStore", holding AES keys in memory. Only the test
 * or run harness installs it (Security.addProvider); the app's own code never does.
 */
package standin.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public class AndroidKeyStoreProvider extends Provider {

  /**
   * Shared by all instances and lost when the process ends, whereas the device keystore keeps its
   * keys.
   */
  private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

  public AndroidKeyStoreProvider() {
    super("AndroidKeyStore", "1.0", "Software stand-in for the Android keystore");
    put("KeyStore.AndroidKeyStore", Store.class.getName());
    put("KeyGenerator.AES", AesKeyGenerator.class.getName());
  }

  /** Generates an AES key of the spec's size and keeps it under the spec's alias. */
  public static class AesKeyGenerator extends KeyGeneratorSpi {

    private KeyGenParameterSpec spec;

    @Override
    protected void engineInit(SecureRandom random) {
      throw new UnsupportedOperationException("A KeyGenParameterSpec is needed");
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
      spec = (KeyGenParameterSpec) params;
    }

    @Override
    protected void engineInit(int keySize, SecureRandom random) {
      throw new UnsupportedOperationException("A KeyGenParameterSpec is needed");
    }

    @Override
    protected SecretKey engineGenerateKey() {
      try {
        // The key comes from SunJCE with its raw bytes readable, and the spec's purposes and modes
        // are ignored; Android keystore keys give no bytes and enforce those limits.
        KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
        generator.init(spec.getKeySize());
        SecretKey key = generator.generateKey();
        KEYS.put(spec.getKeystoreAlias(), key);
        return key;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** The keys by alias; it holds no certificates. */
  public static class Store extends java.security.KeyStoreSpi {

    @Override
    public Key engineGetKey(String alias, char[] password) {
      return KEYS.get(alias);
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
      return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
      return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
      // The time of the call, not when the key was made.
      return KEYS.containsKey(alias) ? new Date() : null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      KEYS.put(alias, key);
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineDeleteEntry(String alias) {
      KEYS.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
      return Collections.enumeration(KEYS.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
      return KEYS.containsKey(alias);
    }

    @Override
    public int engineSize() {
      return KEYS.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
      return KEYS.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
      return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
      return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
    }

    /**
     * A non-null stream is ignored here; the Android keystore rejects one.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }
  }
}
