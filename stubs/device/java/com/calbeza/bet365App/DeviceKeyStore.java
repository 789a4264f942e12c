/*
 * Registers under the name AndroidKeyStore a JCE provider whose KeyGenerator puts AES keys into an
 * in-memory map by alias. Its KeyStore reads and deletes those keys, and its cipher runs them
 * through the platform's AES/CBC/PKCS5Padding.
 */
package com.calbeza.bet365App;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's key store, the "AndroidKeyStore" provider, which Robolectric lacks: AES keys generated
 * under an alias (KeyGenerator with a KeyGenParameterSpec), kept by the device and handed out as opaque keys
 * (KeyStore), and the AES/CBC/PKCS7Padding cipher that works with them (the key material never leaves the store,
 * as on a device). The keys live as long as the provider, like the device's; {@link #install()} puts a fresh one in
 * place.
 */
public final class DeviceKeyStore extends Provider
{
    public static final String NAME = "AndroidKeyStore";

    private final Map<String, StoredKey> keys = Collections.synchronizedMap(new LinkedHashMap<>());

    private DeviceKeyStore()
    {
        super(NAME, "1.0", "the device key store");
        putService(new Service(this, "KeyStore", NAME, KeyStoreImpl.class.getName(), null, null)
        {
            @Override
            public Object newInstance(Object parameter)
            {
                return new KeyStoreImpl();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", KeyGeneratorImpl.class.getName(), null, null)
        {
            @Override
            public Object newInstance(Object parameter)
            {
                return new KeyGeneratorImpl();
            }
        });
        putService(new Service(this, "Cipher", "AES/CBC/PKCS7Padding", CipherImpl.class.getName(), null, null)
        {
            @Override
            public Object newInstance(Object parameter)
            {
                return new CipherImpl();
            }
        });
    }

    /** Registers a new, empty key store in place of any earlier one. */
    public static void install()
    {
        Security.removeProvider(NAME);
        Security.addProvider(new DeviceKeyStore());
    }

    /** A key of the store: usable by its cipher only. */
    private static final class StoredKey implements SecretKey
    {
        final SecretKeySpec material;

        StoredKey(SecretKeySpec material)
        {
            this.material = material;
        }

        @Override
        public String getAlgorithm()
        {
            return "AES";
        }

        @Override
        public String getFormat()
        {
            return null;
        }

        @Override
        public byte[] getEncoded()
        {
            return null;
        }
    }

    private final class KeyGeneratorImpl extends KeyGeneratorSpi
    {
        private String alias;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random)
        {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
        {
            // Only the alias is read from the spec. Its key size, purposes, block modes and
            // paddings are ignored, whereas AndroidKeyStore generates a key of the requested size
            // and refuses uses the spec did not allow.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            if (random != null)
                this.random = random;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random)
        {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey()
        {
            byte[] material = new byte[16]; // the device's default AES key size, 128 bits
            random.nextBytes(material);
            StoredKey key = new StoredKey(new SecretKeySpec(material, "AES"));
            keys.put(alias, key);
            return key;
        }
    }

    private final class KeyStoreImpl extends KeyStoreSpi
    {
        @Override
        public Key engineGetKey(String alias, char[] password)
        {
            return keys.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias)
        {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias)
        {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias)
        {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias)
        {
            keys.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases()
        {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias)
        {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize()
        {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias)
        {
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias)
        {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert)
        {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password)
        {
        }

        /**
         * Loading accepts any stream and reads nothing, whereas AndroidKeyStore's load refuses a
         * non-null stream.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password)
        {
        }
    }

    /** AES/CBC with PKCS#7 padding (the same as PKCS#5 for AES's 16-byte blocks), with a key of the store. */
    private static final class CipherImpl extends CipherSpi
    {
        private Cipher cipher;

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException
        {
            try
            {
                engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
            }
            catch (InvalidAlgorithmParameterException e)
            {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException
        {
            if (!(key instanceof StoredKey))
                throw new InvalidKeyException("not a key of the device key store");
            try
            {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            }
            catch (GeneralSecurityException e)
            {
                throw new IllegalStateException(e);
            }
            // The caller's parameters pass straight through, so an IV given for encryption is
            // used. AndroidKeyStore, which by default requires randomized encryption, rejects such
            // an IV.
            cipher.init(opmode, ((StoredKey) key).material, params, random == null ? new SecureRandom() : random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException
        {
            try
            {
                engineInit(opmode, key, params == null ? null : params.getParameterSpec(IvParameterSpec.class), random);
            }
            catch (InvalidParameterSpecException e)
            {
                throw new InvalidAlgorithmParameterException(e);
            }
        }

        @Override
        protected void engineSetMode(String mode)
        {
        }

        @Override
        protected void engineSetPadding(String padding)
        {
        }

        @Override
        protected int engineGetBlockSize()
        {
            return 16;
        }

        @Override
        protected int engineGetOutputSize(int inputLen)
        {
            return cipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV()
        {
            return cipher == null ? null : cipher.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters()
        {
            return cipher == null ? null : cipher.getParameters();
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len)
        {
            return cipher.update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) throws ShortBufferException
        {
            return cipher.update(input, offset, len, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len) throws IllegalBlockSizeException, BadPaddingException
        {
            return cipher.doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
        {
            return cipher.doFinal(input, offset, len, output, outputOffset);
        }
    }
}
