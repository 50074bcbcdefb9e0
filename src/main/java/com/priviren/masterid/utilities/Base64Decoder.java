/*
 * Decodes standard Base64 text into bytes by looking up each character's 6-bit value in the
 * alphabet and packing every four values into three bytes.
 */
package com.priviren.masterid.utilities;

public class Base64Decoder {
    static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static byte[] alphabetBytes = new byte[64];

    static {
        for (int i = 0; i < 64; i++) {
            alphabetBytes[i] = (byte) alphabet.charAt(i);
        }
    }


    public static byte[] decode(String s) {
        int delta = s.endsWith("==") ? 2 : s.endsWith("=") ? 1 : 0;
        // Allows three bytes per group of four characters, rounded up, minus the padding; a
        // 4-character input ending in one '=' gets 2 bytes.
        byte[] buffer = new byte[(s.length() + 3) / 4 * 3 - delta];
        int index = 0;
        // With padding, the last real character starts a byte past the end of the buffer. The
        // out-of-bounds exception ends the loop, and the filled bytes are returned.
        try {
            for (int i = 0; i < s.length(); i++) {
                int c = alphabet.indexOf(s.charAt(i));
                // Stops at the first character outside the alphabet, which includes '=' padding.
                if (c == -1) break;
                switch (i % 4) {
                    case 0: {
                        buffer[index] = (byte) (c << 2);
                        break;
                    }
                    case 1: {
                        buffer[index] |= (byte) ((c >> 4) & 0x3);
                        buffer[++index] = (byte) (c << 4);
                        break;
                    }
                    case 2: {
                        buffer[index] |= (byte) ((c >> 2) & 0xF);
                        buffer[++index] = (byte) (c << 6);
                        break;
                    }
                    case 3: {
                        buffer[index] |= (byte) (c & 0x3F);
                        index++;
                        break;
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return buffer;
    }


}
