package com.lanrato.riversdk.deliver;

/**
 * A delivery the server confirmed (`<store>/callback`, result 1).
 */
public class DeliverResult {
}
