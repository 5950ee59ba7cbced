package com.lanrato.riversdk.sign;

import java.util.Map;
import java.util.TreeMap;

/**
 * The text a whole parameter set is signed over: the values in ascending key order, then the
 * secret key. A "sign" entry is left out. The callers hash it with SignUtils.sign.
 */
public class ParamSigner {

    public static String buildSignText(Map<String, String> params, String secretKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null) {
                sb.append(e.getValue());
            }
        }
        return sb.append(secretKey).toString();
    }

    public static String buildSignString(Map<String, String> params, String secretKey) {
        return buildSignText(params, secretKey);
    }
}
