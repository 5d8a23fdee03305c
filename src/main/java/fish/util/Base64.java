/*
 * Encodes and decodes Base64 using the standard alphabet with + and /. encode packs each three
 * input bytes into 24 bits and emits four 6-bit alphabet characters, padding a final one- or
 * two-byte group with =. decode writes through decodeTo into an in-memory stream, skipping spaces
 * and control characters before each group, so encode's space-separated output decodes back to the
 * same bytes.
 */
package fish.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Maps one character to its 6-bit value; '=' maps to 0 so a padded group can still be
     * combined, and any character outside the alphabet throws.
     */
    private static int decodeChar(char c) {
        int value;
        if ((c >= 'A') && (c <= 'Z')) {
            value = c - 'A';
        } else if ((c >= 'a') && (c <= 'z')) {
            value = c - 'a' + 26;
        } else if ((c >= '0') && (c <= '9')) {
            value = c - '0' + 26 + 26;
        } else {
            switch (c) {
            case '+':
                value = 62;
                break;

            case '/':
                value = 63;
                break;

            case '=':
                value = 0;
                break;

            default:
                throw new RuntimeException("unexpected code: " + c);
            }
        }
        return value;
    }

    /**
     * An empty array gives an empty string, and a null array throws when its length is read.
     */
    public static String encode(byte[] data) {
        int length = data.length;
        // The capacity is only a starting size; the buffer grows as needed to hold the output,
        // about four characters per three bytes plus spaces.
        StringBuffer buffer = new StringBuffer(3 * data.length / 2);
        // This is the last index with three bytes left; for 7 bytes it is 4, so groups start at 0
        // and 3 and one byte is left for the padded tail.
        int lastFullGroup = length - 3;
        int groupCount = 0;
        int pos = 0;
        while (pos <= lastFullGroup) {
            // Masking with 0xFF stops negative bytes from sign-extending into the higher bits of
            // the 24-bit group.
            int bits = ((data[pos] & 0xFF) << 16) | ((data[(pos + 1)] & 0xFF) << 8)
                    | (data[(pos + 2)] & 0xFF);
            buffer.append(ALPHABET[(bits >> 18 & 0x3F)]);
            buffer.append(ALPHABET[(bits >> 12 & 0x3F)]);
            buffer.append(ALPHABET[(bits >> 6 & 0x3F)]);
            buffer.append(ALPHABET[(bits & 0x3F)]);
            pos += 3;
            // A space separates every 15 groups of output
            if (groupCount >= 14) {
                buffer.append(" ");
                groupCount = 0;
            } else {
                groupCount++;
            }
        }

        // Two leftover bytes give three characters plus one '=', and one leftover byte gives two
        // characters plus "==".
        if (pos == length - 2) {
            int bits = ((data[pos] & 0xFF) << 16) | ((data[pos + 1] & 0xFF) << 8);
            buffer.append(ALPHABET[(bits >> 18 & 0x3F)]);
            buffer.append(ALPHABET[(bits >> 12 & 0x3F)]);
            buffer.append(ALPHABET[(bits >> 6 & 0x3F)]);
            buffer.append("=");
        } else if (pos == length - 1) {
            int bits = (data[pos] & 0xFF) << 16;
            buffer.append(ALPHABET[(bits >> 18 & 0x3F)]);
            buffer.append(ALPHABET[(bits >> 12 & 0x3F)]);
            buffer.append("==");
        }
        return buffer.toString();
    }

    /**
     * Reads four characters per group after skipping any characters at or below space. It stops at
     * the end of the text or at the first padded group, so anything after a '=' is ignored. If
     * fewer than four characters remain in a group, charAt throws StringIndexOutOfBoundsException.
     */
    private static void decodeTo(String text, OutputStream out)
            throws IOException {
        int pos = 0;
        int length = text.length();
        while (true) {
            if ((pos < length) && (text.charAt(pos) <= ' ')) {
                pos++;
                continue;
            }
            if (pos == length)
                return;
            int bits = (decodeChar(text.charAt(pos)) << 18) + (decodeChar(text.charAt(pos + 1)) << 12)
                    + (decodeChar(text.charAt(pos + 2)) << 6) + decodeChar(text.charAt(pos + 3));
            out.write(bits >> 16 & 0xFF);
            // '=' in the third place means the group held one byte, and '=' in the fourth place
            // means it held two.
            if (text.charAt(pos + 2) == '=')
                return;
            out.write(bits >> 8 & 0xFF);
            if (text.charAt(pos + 3) == '=')
                return;
            out.write(bits & 0xFF);
            pos += 4;
        }
    }

    /**
     * Any IOException from decodeTo is rethrown as an unchecked RuntimeException, while a failure
     * to close the stream is only printed.
     */
    public static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeTo(text, out);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] bytes = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }

        return bytes;
    }
}
