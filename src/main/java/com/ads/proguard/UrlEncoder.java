/*
 * Builds application/x-www-form-urlencoded text from NameValuePair lists. Static blocks fill
 * character-class bit sets indexed by byte value 0 to 255; form encoding uses formSafe, which
 * holds letters, digits and _ - . * only. Each name and value is turned into UTF-8 bytes, safe
 * bytes are kept, spaces become '+', every other byte becomes %XX in upper-case hex, and pairs are
 * joined with '&'.
 */
package com.ads.proguard;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.BitSet;

@SuppressWarnings("unused")
public final class UrlEncoder {
    // constants
    public static final Charset utf8Charset = Charset.forName("UTF-8");
    private static final char[] separatorChars = {'&', ';'};
    private static final String reservedPattern = "[" + new String(separatorChars) + "]";
    private static final BitSet unreserved = new BitSet(256);
    private static final BitSet subDelims = new BitSet(256);
    private static final BitSet pchar = new BitSet(256);
    private static final BitSet pathSegment = new BitSet(256);
    private static final BitSet uriSafe = new BitSet(256);
    private static final BitSet reservedSafe = new BitSet(256);
    private static final BitSet formSafe = new BitSet(256);

    static {
        for (int i = 'a'; i <= 'z'; i++) {
            unreserved.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            unreserved.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            unreserved.set(i);
        }
        unreserved.set('_');
        unreserved.set('-');
        unreserved.set('.');
        unreserved.set('*');
        // formSafe is copied here, before ! ~ ' ( ) join unreserved, so those five are
        // percent-encoded in forms, e.g. "(" becomes "%28".
        formSafe.or(unreserved);
        unreserved.set('!');
        unreserved.set('~');
        unreserved.set('\'');
        unreserved.set('(');
        unreserved.set(')');
    }

    static {
        subDelims.set(',');
        subDelims.set(';');
        subDelims.set(':');
        subDelims.set('$');
        subDelims.set('&');
        subDelims.set('+');
        subDelims.set('=');
    }

    static {
        pchar.or(unreserved);
        pchar.or(subDelims);
        pathSegment.or(unreserved);
        pathSegment.set('/');
        pathSegment.set(';');
        pathSegment.set(':');
        pathSegment.set('@');
        pathSegment.set('&');
        pathSegment.set('=');
        pathSegment.set('+');
        pathSegment.set('$');
        pathSegment.set(',');
        reservedSafe.set(';');
        reservedSafe.set('/');
        reservedSafe.set('?');
        reservedSafe.set(':');
        reservedSafe.set('@');
        reservedSafe.set('&');
        reservedSafe.set('=');
        reservedSafe.set('+');
        reservedSafe.set('$');
        reservedSafe.set(',');
        reservedSafe.set('[');
        reservedSafe.set(']');
        uriSafe.or(reservedSafe);
        uriSafe.or(unreserved);
    }

    /**
     * Returns a String that is suitable for use as an
     * {@code application/x-www-form-urlencoded} list of parameters in an HTTP PUT
     * or HTTP POST.
     *
     * @param parameters The parameters to include.
     * @return An encoded string.
     */
    public static String encodeForm(final Iterable<? extends NameValuePair> parameters) {
        Charset charset = utf8Charset;
        final StringBuilder result = new StringBuilder();
        // Example: ("a", null) then ("b", "c d") gives "a&b=c+d"; a null value drops the '='
        // entirely.
        for (final NameValuePair parameter : parameters) {
            final String encodedName = encodeComponent(parameter.name, charset);
            final String encodedValue = encodeComponent(parameter.value, charset);
            // '&' goes only before the second and later pairs, so an empty list gives "".
            if (result.length() > 0) result.append('&');
            result.append(encodedName);
            if (encodedValue != null) {
                result.append("=");
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

    private static String encodeComponent(final String content, final Charset charset) {
        if (content == null) return null;
        // A null charset falls back to UTF-8.
        return percentEncode(content, charset == null ? utf8Charset :
                charset, formSafe);
    }

    private static String percentEncode(final String content, final Charset charset,
                                        final BitSet safechars) {
        if (content == null) return null;
        final StringBuilder buffer = new StringBuilder();
        // Multi-byte characters expand to several escapes: "é" encodes to bytes C3 A9 and comes
        // out as "%C3%A9".
        ByteBuffer bb = charset.encode(content);
        while (bb.hasRemaining()) {
            // Masking turns the signed byte into 0 to 255, the range the bit sets and hex digits
            // expect.
            int b = bb.get() & 0xff;
            if (safechars.get(b)) buffer.append((char) b);
            else if (b == ' ') buffer.append('+');
            else {
                buffer.append("%");
                // Example: byte 0x2F ('/') gives high digit '2' and low digit 'F', written as
                // "%2F".
                char hex1 = Character.toUpperCase(Character.forDigit(b >> 4 & 0xf, 16));
                char hex2 = Character.toUpperCase(Character.forDigit(b & 0xf, 16));
                buffer.append(hex1);
                buffer.append(hex2);
            }
        }
        return buffer.toString();
    }
}
