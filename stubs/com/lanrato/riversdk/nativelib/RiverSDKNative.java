/*
 * STAND-IN, not the product: the SDK's native library libRiverSDKNative (behind
 * core/security/SDKNativeMgr) can't be had here. The members SDKNativeMgr calls, doing the same
 * kind of work in plain Java: a random AES-128 key per request, AES/GCM encryption and decryption
 * of request and reply data with it (Base64 of IV + ciphertext), the key wrapped for the server
 * (the real library encrypts it with the server's key, which isn't here: this one only Base64s it,
 * for the local backend stand-in), and an MD5 over a request's URL and sorted parameters.
 */
package com.lanrato.riversdk.nativelib;

import android.content.Context;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RiverSDKNative {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String genNetEncryptV3AESKey(String url, int flag) {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public static String netEncryptForV3(String url, String data, String aesKey) {
        try {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, aesKey, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** "" when the data wasn't sealed with this key. */
    public static String netDecryptForV3(String url, String data, String aesKey) {
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            byte[] iv = new byte[12];
            System.arraycopy(in, 0, iv, 0, iv.length);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, aesKey, iv).doFinal(in, iv.length, in.length - iv.length);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    public static String encryptNetV3AESKey(Context context, String aesKey) {
        return Base64.encodeToString(aesKey.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getMD5ForHttpRequest(String url, Map<String, String> params) {
        StringBuilder text = new StringBuilder(url);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String aesKey, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(Base64.decode(aesKey, Base64.NO_WRAP), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
