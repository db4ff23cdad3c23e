// Stand-in for the store licensing library's Base64. It decodes nothing: the app's hidden strings
// stay hidden, and the licence bind goes to the LicenseChecker stand-in whatever its intent says.
package com.google.android.vending.licensing.util;

public class Base64 {

    public static byte[] decode(String s) throws Base64DecoderException {
        return new byte[0];
    }
}
