/*
 * Integer constants 0, 1 and 2, named only by their values.
 */
package com.lanrato.riversdk.share.auth;

public final class CodeKeys {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
}
