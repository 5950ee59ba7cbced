/*
 * Hex ARGB colour strings: fully transparent, and black at about half opacity.
 */
package com.lanrato.riversdk.data;

public class ColorConstants {
    public static final String TRANSPARENT = "#00000000";
    public static final String HALF_TRANSPARENT_BLACK = "#80000000";
}
