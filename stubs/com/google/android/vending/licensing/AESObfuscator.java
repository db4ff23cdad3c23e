// Stand-in for the store licensing library's AESObfuscator. The policy stand-in keeps its state in
// memory only, so nothing is obfuscated.
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
