package com.lanrato.riversdk.sign;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing: the callers join the signed parts (ending or starting with the game's secret
 * key) and send the lowercase MD5 hex of that text as "sign".
 */
public class SignUtils {

    private static final String TAG = "SignUtils";

    public static String sign(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String md5(String text) {
        return toHex(newMd5().digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
    }

    /** MD5 hex of a file's bytes, or "" when it can't be read. */
    public static String fileMd5(File file) {
        MessageDigest md = newMd5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            LogHelper.e(TAG, "fileMd5 failed: " + file, e);
            return "";
        }
        return toHex(md.digest());
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
