/*
 * Declares an empty deprecated class with no members.
 */
package com.lanrato.riversdk.legacy;

@Deprecated
public class LegacyStub {
}
