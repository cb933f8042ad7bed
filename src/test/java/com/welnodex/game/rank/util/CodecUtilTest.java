/*
 * Checks CodecUtil: custom Base64 pads "ab" to one four-character group, gives "ab$" the same
 * output as "ab", and turns empty input into empty output. toHex keeps leading zeros: 0x0A gives
 * 0a.
 */
package com.welnodex.game.rank.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecUtilTest {
    @Test
    public void encodePadsToWholeGroupsAndHexKeepsLeadingZeros() {
        assertEquals(4, CodecUtil.encodeCustomBase64("ab").length());
        assertEquals(CodecUtil.encodeCustomBase64("ab$"), CodecUtil.encodeCustomBase64("ab"));
        assertEquals("", CodecUtil.encodeCustomBase64(""));
        assertEquals("0aff", CodecUtil.toHex(new byte[] {0x0A, (byte) 0xFF}));
    }
}
