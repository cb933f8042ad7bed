/*
 * Holds small encoding helpers: a table-driven text encoding laid out like Base64, lowercase hex
 * of bytes, and gzip of UTF-8 text, plus a static slot for the application context.
 */
package com.welnodex.game.rank.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class CodecUtil {
    private static Context appContext;

    private static final byte[] ENCODE_TABLE = {48, 75, 97, 106, 68, 55, 65, 90, 99, 70, 50, 81,
            110, 80, 114, 53, 102, 119, 105, 72, 82, 78, 121, 103, 109, 117,
            112, 85, 84, 73, 88, 120, 54, 57, 66, 87, 98, 45, 104, 77, 67,
            71, 74, 111, 95, 86, 56, 69, 115, 107, 122, 49, 89, 100, 118,
            76, 51, 52, 108, 101, 116, 113, 83, 79};

    /**
     * Pads the text with '$' until its byte length is a multiple of 3, then maps every 3 bytes to
     * 4 characters through the 64-entry table, so no '=' padding appears. A 4-byte string gets
     * '$$', becomes 6 bytes and encodes to 8 characters. The masks keep each index within 0..63
     * even for negative bytes.
     */
    public static String encodeCustomBase64(String str) {
        if (TextUtils.isEmpty(str)) return "";
        int remainder = str.getBytes().length % 3;
        while (remainder > 0 && remainder < 3) {
            str += "$";
            remainder++;
        }
        byte[] src = str.getBytes();
        byte[] ret = new byte[(src.length / 3) * 4];
        int j = 0;
        for (int i = 0; i < src.length; ) {
            ret[j] = ENCODE_TABLE[(src[i] & 0xFC) >> 2];
            ret[j + 1] = ENCODE_TABLE[((src[i] & 0x03) << 4) + ((src[i + 1] & 0xF0) >> 4)];
            ret[j + 2] = ENCODE_TABLE[((src[i + 1] & 0x0F) << 2) + ((src[i + 2] & 0xC0) >> 6)];
            ret[j + 3] = ENCODE_TABLE[src[i + 2] & 0x3F];
            i += 3;
            j += 4;
        }
        return new String(ret);
    }

    /**
     * Each byte becomes two lowercase hex digits, with a leading zero when needed: 10 gives 0a and
     * -1 gives ff.
     */
    public static String toHex(byte bytes[]) {
        StringBuilder sb = new StringBuilder();
        int len = bytes.length;
        for (int i = 0; i < len; i++) {
            String tmp = Integer.toHexString((bytes[i]) & 0xff);
            if (tmp.length() == 1) {
                sb.append('0');
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();

    }

    public static byte[] gzipCompress(String content) throws IOException {
        if (content == null || content.length() == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(content.getBytes("UTF-8"));
        // close writes the gzip trailer, so it has to come before toByteArray or the output is cut
        // short.
        gzip.close();
        return out.toByteArray();
    }
}
