package app.core;

import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

    public static int rangeStart;
    public static int offset = 10;

    public static int[] randomValues; // 99
    public static int[] sortBuffer; // 99
    public static Cipher cipher;
    public static SecretKeySpec key;
    public static IvParameterSpec iv;

    /**
     * Encrypts string
     *
     * @param mergeResult any incoming string
     * @param bits added to rangeStart to give the new offset
     * @return encrypted bytes
     * @throws Exception if the string is empty or encryption fails
     */
    public static byte[] encrypt(String mergeResult, int bits) throws Exception {

        if (mergeResult == null || mergeResult.length() == 0) {
            throw new Exception("E m p t y, hello h ac ke r - just leave this app alone");
        }

        try {
            iv = new IvParameterSpec("IV_PLACEHOLDER__".getBytes());
            key = new SecretKeySpec("KEY_PLACEHOLDER_".getBytes(), "AES");

            try {
                cipher = Cipher.getInstance("AES/CBC/NoPadding");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }

            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // Set before encryption and read later by buildCharCode as the resulting character
            // code.
            offset = rangeStart + bits;

            // pad text with spaces to fill up complete block
            int padding = 16 - mergeResult.length() % 16;
            // NoPadding needs a whole number of 16-byte blocks. A length of 20 gets 12 spaces (32
            // bytes). A length of 16 gets a full extra block of 16.
            for (int i = 0; i < padding; i++) {
                mergeResult += " ";
            }

            return cipher.doFinal(mergeResult.getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

    /**
     * Constructs code for application.
     * ATTENTION: this code is not prepared to be read by human being
     *
     * @return one-character string whose code is the offset set during encryption
     */
    public static String buildCharCode(int _left, int _midlle, int _right, int _bits) {

        try {
            // Both arrays are recreated on every call, and randomValues is refilled with values
            // 0..76.
            randomValues = new int[99];
            sortBuffer = new int[99];
            Random rand = new Random();
            for (int i = 0; i < randomValues.length; i++) {
                randomValues[i] = rand.nextInt(77);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String m = null;
        int pos = 0;

        try {
            m = mergeRange(_bits, _right, _left);
            // Only the text after the comma is used, and offset there equals _bits + _midlle. For
            // example, 40 and 25 give character code 65.
            m = encrypt(m, _midlle).toString() + Integer.toString(_left + 10) + Integer.toString(_bits) + "," + offset;
            pos = m.indexOf(',');
        } catch (Exception e) {
            e.printStackTrace();
        }

        String finalN = m.substring(pos + 1);

        char ar = (char) Integer.valueOf(finalN).intValue();

        return Character.toString(ar);
    }


    // merge step over randomValues[p..q] and [q+1..r]; returns a checksum string
    public static String mergeRange(int p, int q, int r) {
        // Merges the runs p..q and q+1..r of randomValues in place; indexes must satisfy p ≤ q < r
        // within the 99 entries.
        int i = p, j = q + 1, k = p;

        rangeStart = p;
        // The range is copied first because the merge writes back into randomValues.
        for (int n = p; n <= r; n++) {
            sortBuffer[n] = randomValues[n];
        }
        while (i <= q && j <= r) {
            if (sortBuffer[i] <= sortBuffer[j]) {
                randomValues[k] = sortBuffer[i++];
            } else {
                randomValues[k] = sortBuffer[j++];
            }
            k++;
        }
        // Leftovers of the right run are already in place, so only the left run is copied.
        while (i <= q) {
            randomValues[k] = sortBuffer[i++];
            k++;
        }
        return Integer.toString(randomValues[i] + randomValues[k] + randomValues[5] + randomValues[6] + offset);
    }

}
