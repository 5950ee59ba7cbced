package com.lanrato.riversdk.core.net.encrypt;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The V3 request encryption: the URLs on its white list go out unencrypted.
 */
public class NetEncryptManagerV3 {

    private static final String TAG = "NetEncryptManagerV3";

    public static final NetEncryptManagerV3 INSTANCE = new NetEncryptManagerV3();

    private final Set<String> whiteUrls = new CopyOnWriteArraySet<>();

    public void addWhiteURL(String url) {
        LogHelper.d(TAG, "addWhiteURL " + url);
        if (url != null) {
            whiteUrls.add(url);
        }
    }
}
