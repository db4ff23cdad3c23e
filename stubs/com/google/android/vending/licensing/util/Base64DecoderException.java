// Stand-in for the store licensing library's Base64DecoderException.
package com.google.android.vending.licensing.util;

public class Base64DecoderException extends Exception {
}
