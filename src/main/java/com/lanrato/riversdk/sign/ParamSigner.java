package com.lanrato.riversdk.sign;

import java.util.Map;
import java.util.TreeMap;

/**
 * The text a whole parameter set is signed over: the secret key, then the values in ascending key
 * order (the entity is a HashMap, so key order is the one the server can rebuild). The payment
 * server's callers (Amazon, Huawei) use it; every other payment request signs a text that starts
 * with the secret key too. A "sign" entry is left out. The callers hash it with SignUtils.sign.
 */
public class ParamSigner {

    public static String buildSignText(Map<String, String> params, String secretKey) {
        StringBuilder sb = new StringBuilder().append(secretKey);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null) {
                sb.append(e.getValue());
            }
        }
        return sb.toString();
    }

    public static String buildSignString(Map<String, String> params, String secretKey) {
        return buildSignText(params, secretKey);
    }
}
