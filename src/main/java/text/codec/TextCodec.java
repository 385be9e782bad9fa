/*
 * Turns bytes, text and decimal digit strings into code values, appended to a StringBuilder as
 * chars. encodeBytes packs 6-byte groups into base-900 digits after a marker. encodeText maps
 * characters to base-30 sub-codes across four modes and pairs them. decodeDigits converts digit
 * runs into base-900 values. The static initializer builds both decode tables from the alphabets
 * when the class is initialized, before any method can run.
 */
package text.codec;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class TextCodec {

    public static final byte[] FIRST_ALPHABET = new byte[] { };

    public static final byte[] SECOND_ALPHABET = new byte[] { };

    /**
     * Maps a character code below 128 to its index in FIRST_ALPHABET, or to -1 when it is absent.
     */
    public static final byte[] FIRST_DECODE_TABLE = new byte[128];

    /**
     * Same mapping for SECOND_ALPHABET. encodeText indexes both tables with the raw char, so every
     * character it looks up must be below 128.
     */
    public static final byte[] SECOND_DECODE_TABLE = new byte[128];

    public static final Charset CHARSET = StandardCharsets.ISO_8859_1;

    public static boolean isUpperOrSpace(char c) {
        return c == ' ' || c >= 65 && c <= 90;
    }

    public static boolean isLowerOrSpace(char c) {
        return c == ' ' || c >= 97 && c <= 122;
    }

    /**
     * Writes one marker, then the payload. The marker is 913 for a single byte when startMode is
     * 0, 924 when count is a multiple of 6 (count 0 included, which writes nothing more), and 901
     * otherwise. For example, 7 bytes give 901, five chars for the first six bytes, then the last
     * byte raw.
     */
    public static void encodeBytes(byte[] b, int count, int startMode, StringBuilder sb) {
        int idx;
        if (count == 1 && startMode == 0) {
            sb.append((char)913);
        } else if (count % 6 == 0) {
            sb.append((char)924);
        } else {
            sb.append((char)901);
        }
        if (count >= 6) {
            char[] buffer = new char[5];
            // each group of 6 bytes becomes 5 base-900 digits
            for (idx = 0; count - idx >= 6; idx += 6) {
                long t = 0L;
                for (int i = 0; i < 6; ++i) {
                    t = (t << 8) + (long)(b[idx + i] & 255);
                }
                // Digits come out least significant first, so the loop below writes them in
                // reverse. Bytes 0,0,0,0,3,132 give t = 900, stored as 0,1,0,0,0 and written as
                // 0,0,0,1,0.
                for (int i = 0; i < 5; ++i) {
                    buffer[i] = (char)(t % 900L);
                    t /= 900L;
                }
                for (int i = 4; i >= 0; --i) {
                    sb.append(buffer[i]);
                }
            }
        } else {
            idx = 0;
        }
        // remaining bytes are written one per character
        for (; idx < count; ++idx) {
            sb.append((char)(b[idx] & 255));
        }
    }

    /**
     * Encodes count characters from startPos, beginning in startMode, and returns the mode in
     * force afterwards so a following call can resume in it. The end check comes after each
     * character, so a count of 0 still encodes one.
     */
    public static int encodeText(CharSequence text, int startPos, int count, StringBuilder buffer, int startMode) {
        StringBuilder subBuffer = new StringBuilder(count);
        int c = 0;
        int mode = startMode;
        while (true) {
            char ch = text.charAt(startPos + c);
            // 0: upper case, 1: lower case, 2: first alphabet, other: second alphabet
            switch (mode) {
                case 0:
                    if (isUpperOrSpace(ch)) {
                        if (ch == ' ') {
                            subBuffer.append((char)26);
                        } else {
                            subBuffer.append((char)(ch - 65));
                        }
                    } else if (isLowerOrSpace(ch)) {
                        // 27 latches into lower-case mode. continue re-reads the same character in
                        // the new mode without advancing c.
                        subBuffer.append((char)27);
                        mode = 1;
                        continue;
                    } else if (FIRST_DECODE_TABLE[ch] != -1) {
                        subBuffer.append((char)28);
                        mode = 2;
                        continue;
                    } else {
                        // 29 followed by the second-table index shifts for this one character
                        // only, and the mode stays 0.
                        subBuffer.append((char)29);
                        subBuffer.append((char)SECOND_DECODE_TABLE[ch]);
                    }
                    break;
                case 1:
                    if (isLowerOrSpace(ch)) {
                        if (ch == ' ') {
                            subBuffer.append((char)26);
                        } else {
                            subBuffer.append((char)(ch - 97));
                        }
                    } else if (isUpperOrSpace(ch)) {
                        // In lower-case mode 27 is a one-character shift to upper case, unlike its
                        // latch meaning in mode 0.
                        subBuffer.append((char)27);
                        subBuffer.append((char)(ch - 65));
                    } else if (FIRST_DECODE_TABLE[ch] != -1) {
                        subBuffer.append((char)28);
                        mode = 2;
                        continue;
                    } else {
                        subBuffer.append((char)29);
                        subBuffer.append((char)SECOND_DECODE_TABLE[ch]);
                    }
                    break;
                case 2:
                    if (FIRST_DECODE_TABLE[ch] != -1) {
                        subBuffer.append((char)FIRST_DECODE_TABLE[ch]);
                    } else if (isUpperOrSpace(ch)) {
                        subBuffer.append((char)28);
                        mode = 0;
                        continue;
                    } else if (isLowerOrSpace(ch)) {
                        subBuffer.append((char)27);
                        mode = 1;
                        continue;
                    } else if (startPos + c + 1 < count && SECOND_DECODE_TABLE[text.charAt(startPos + c + 1)] != -1) {
                        subBuffer.append((char)25);
                        mode = 3;
                        continue;
                    } else {
                        subBuffer.append((char)29);
                        subBuffer.append((char)SECOND_DECODE_TABLE[ch]);
                    }
                    break;
                default:
                    if (SECOND_DECODE_TABLE[ch] != -1) {
                        subBuffer.append((char)SECOND_DECODE_TABLE[ch]);
                    } else {
                        // A character the second table lacks emits 29, drops to upper-case mode
                        // and is read again there.
                        subBuffer.append((char)29);
                        mode = 0;
                        continue;
                    }
            }
            ++c;
            if (c >= count) {
                // pairs of sub-codes are combined as first * 30 + second
                int reservedChars = subBuffer.length();
                int characterValue = 0;
                for (int i = 0; i < reservedChars; ++i) {
                    if (i % 2 != 0) {
                        characterValue = characterValue * 30 + subBuffer.charAt(i);
                        buffer.append((char)characterValue);
                    } else {
                        characterValue = subBuffer.charAt(i);
                    }
                }
                // An odd number of sub-codes pads the last one with 29. For example, sub-codes
                // 7,4,11 give 7*30+4 = 214, then 11*30+29 = 359.
                if (reservedChars % 2 != 0) {
                    buffer.append((char)(characterValue * 30 + 29));
                }
                return mode;
            }
        }
    }

    // Converts the digits, up to 44 at a time, into base-900 values.
    public static void decodeDigits(int startPos, int length, String buffer, StringBuilder result) {
        StringBuilder temporaryBuffer = new StringBuilder(length / 3 + 1);
        BigInteger num900 = BigInteger.valueOf(900L);
        BigInteger num0 = BigInteger.valueOf(0L);
        for (int i = 0; i < length; i += 44) {
            temporaryBuffer.setLength(0);
            int partLength = Math.min(44, length - i);
            // The leading 1 keeps leading zeros from vanishing in the BigInteger. For example,
            // "900" becomes 1900, which yields remainders 100 then 2, appended as 2, 100. Each
            // chunk must be all decimal digits.
            BigInteger bigint = new BigInteger("1" + buffer.substring(startPos + i, startPos + i + partLength));
            do {
                temporaryBuffer.append((char)bigint.mod(num900).intValue());
                bigint = bigint.divide(num900);
            } while (!bigint.equals(num0));
            for (int j = temporaryBuffer.length() - 1; j >= 0; --j) {
                result.append((char)temporaryBuffer.charAt(j));
            }
        }
    }

    static {
        // Every entry starts as -1. Each positive byte in an alphabet then records its index, and
        // a later duplicate overwrites an earlier one.
        Arrays.fill(FIRST_DECODE_TABLE, (byte) -1);
        for (int k = 0; k < FIRST_ALPHABET.length; k++) {
            byte b = FIRST_ALPHABET[k];
            if (b > 0) {
                FIRST_DECODE_TABLE[b] = (byte) k;
            }
        }
        Arrays.fill(SECOND_DECODE_TABLE, (byte) -1);
        for (int k = 0; k < SECOND_ALPHABET.length; k++) {
            byte b = SECOND_ALPHABET[k];
            if (b > 0) {
                SECOND_DECODE_TABLE[b] = (byte) k;
            }
        }
    }
}
