/*
 * Two integer constants, TYPE_1 and TYPE_2, which hold the values 1 and 2.
 */
package com.lanrato.riversdk.share.auth;

public class TypeKeys {
    public static final int TYPE_2 = 2;
    public static final int TYPE_1 = 1;
}
