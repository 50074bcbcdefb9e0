/*
 * Recovers text from an encoded string, character by character, and returns a result as long as
 * the decoded text.
 */
package com.priviren.masterid.utilities;

public class StringDecryptor {

    // Base64-decodes the input, then XORs it with a repeating key.
    public static String decryptString(String string) {
        byte[] decodeBytes = Base64Decoder.decode(string);
        // Decoded bytes become characters using the platform default charset, so the combining
        // step works on chars, not raw bytes.
        String s = new String(decodeBytes);

        StringBuilder builder = new StringBuilder(s);
        int plen = s.length();
        int klen = "".length();
        int k = 0;
        for (int i = 0; i < plen; i++) {
            // Resets the key position when it reaches the key length, so the key repeats along the
            // text.
            if (k >= klen) k = 0;
            char c = s.charAt(i);
            char p = (char) (c ^ "".charAt(k));
            builder.setCharAt(i, p);
            k++;
        }
        return builder.toString();
    }

}
