/*
 * Converts between strings and UTF-8 bytes: decoding rejects malformed or unmappable bytes with
 * InvalidDataException, and encoding rethrows the checked encoding error as an unchecked one.
 */
package app.codec;

import com.mixpanel.android.java_websocket.exceptions.InvalidDataException;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public final class Utf8Codec {
    public static final CodingErrorAction reportAction;

    static {
        reportAction = CodingErrorAction.REPORT;
    }

    /**
     * Builds a fresh decoder on each call because a CharsetDecoder keeps state and is not meant
     * for concurrent use; REPORT makes bad input throw instead of being replaced.
     */
    public static String decodeUtf8(ByteBuffer buffer) throws InvalidDataException {
        CharsetDecoder decoder = Charset.forName("UTF8").newDecoder();
        CodingErrorAction action = reportAction;
        decoder.onMalformedInput(action);
        decoder.onUnmappableCharacter(action);

        String decoded;
        try {
            ((Buffer) buffer).mark();
            // mark and reset leave the caller's buffer position unchanged after a successful
            // decode; when decode throws, reset is not reached and the position is not restored.
            decoded = decoder.decode(buffer).toString();
            ((Buffer) buffer).reset();
        } catch (CharacterCodingException e) {
            throw new InvalidDataException(1007, e);
        }

        return decoded;
    }

    public static byte[] encodeUtf8(String text) {
        try {
            byte[] bytes = text.getBytes("UTF8");
            return bytes;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
