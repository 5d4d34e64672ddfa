/*
 * Stand-in for the app's billing security helper, outside code here: it keeps the public key that
 * purchase signatures would be checked with.
 */
package com.telvator.purchase.google;

public class Security {
    private static String sBase64EncodedPublicKey;

    public static void setBase64EncodedPublicKey(String key) {
        sBase64EncodedPublicKey = key;
    }
}
