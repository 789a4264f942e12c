package com.calbeza.auth.helper;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.calbeza.auth.AuthLogger;
import com.calbeza.auth.interfaces.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Generates the random PIN that stands for a fingerprint login, and encrypts / decrypts it with an
 * AES key kept in the device key store ("AndroidKeyStore"), so only the ciphertext and its IV are
 * stored. The key store is first touched by encryptPin / decryptPin, never by the constructor.
 */
@TargetApi(Build.VERSION_CODES.M)
public final class PinCipher {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String KEY_NAME = "auth_pin_key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final int PIN_LENGTH = 4;

    /**
     * IV of the last encryptPin call.
     */
    private byte[] iv;

    /**
     * @return a random numeric PIN of 4 digits.
     */
    public StringBuffer generatePin() {
        SecureRandom random = new SecureRandom();
        StringBuffer pin = new StringBuffer(PIN_LENGTH);
        for (int i = 0; i < PIN_LENGTH; i++) {
            pin.append(random.nextInt(10));
        }
        return pin;
    }

    /**
     * @return true for a PIN of exactly 4 digits.
     */
    public boolean isPinValid(StringBuffer pin) {
        if (pin == null || pin.length() != PIN_LENGTH) {
            return false;
        }
        for (int i = 0; i < pin.length(); i++) {
            if (!Character.isDigit(pin.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Encrypts the PIN; afterwards {@link #getIv()} returns the IV of this encryption.
     *
     * @return the ciphertext, or null when the key store cannot encrypt.
     */
    public byte[] encryptPin(StringBuffer pin) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
            iv = cipher.getIV();
            return cipher.doFinal(pin.toString().getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | IOException exception) {
            AuthLogger.log(Logger.Severity.ERROR, "Failed to encrypt pin", exception);
            return null;
        }
    }

    public byte[] getIv() {
        return iv;
    }

    /**
     * @return the PIN, or null when the key is gone or the data does not decrypt.
     */
    public StringBuffer decryptPin(byte[] cipherText, byte[] iv) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            if (key == null) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return new StringBuffer(new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | IOException exception) {
            AuthLogger.log(Logger.Severity.ERROR, "Failed to decrypt pin", exception);
            return null;
        }
    }

    private SecretKey getOrCreateKey() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
        if (key == null) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            key = keyGenerator.generateKey();
        }
        return key;
    }
}
