/*
 * Turns strings into Base64 AES-CBC ciphertext and back, using one lazily built per-install key
 * held by a double-checked singleton. init derives the key. encrypt and decrypt fetch it through
 * key(), which calls init with the application context if no key exists yet, so calling init first
 * is optional. Each encryption draws a fresh IV and stores it as the first 16 bytes of the output,
 * and decrypt splits it off again. A failure in any step is logged and turned into an empty string
 * rather than thrown.
 */
package com.lanrato.riversdk.crypto;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords the login stores: AES/CBC with a key made from the app's package and the
 * device's ANDROID_ID, a random IV in front, Base64 (standard alphabet: no '-' or ',', which the
 * saved-accounts list uses as separators).
 */
public class CryptoHelper {

    private static final String TAG = "CryptoHelper";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * volatile so that the double-checked getInstance never hands a half-built object to another
     * thread.
     */
    private static volatile CryptoHelper instance;
    private SecretKeySpec key;

    private CryptoHelper() {
    }

    public static CryptoHelper getInstance() {
        if (instance == null) {
            synchronized (CryptoHelper.class) {
                if (instance == null) {
                    instance = new CryptoHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = context.getPackageName() + ":" + androidId;
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            // Only the first 16 of the 32 digest bytes are used, which gives an AES-128 key; the
            // same package and ANDROID_ID always give the same key.
            key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            LogHelper.e(TAG, "init error:" + e);
        }
    }

    private SecretKeySpec key() {
        // If init failed, key is still null, so init is tried again on each later call.
        if (key == null) {
            init(RiverSDKApplicationProxy.getContext());
        }
        return key;
    }

    public String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The output is the IV followed by the ciphertext. For a 5-byte password, PKCS5 pads
            // the ciphertext to 16 bytes, so out has 32 bytes and the Base64 text has 44
            // characters.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogHelper.e(TAG, "encrypt error:" + e);
            return "";
        }
    }

    /**
     * Gives "" for text that this helper did not encrypt with this device's key.
     */
    public String decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input that decodes to fewer than 16 bytes fails here and yields "".
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogHelper.e(TAG, "decrypt error:" + e);
            return "";
        }
    }
}
