/*
 * Tests the page session encoding. A HashMap is serialized, encoded with encodeHttp64 and decoded
 * back. The encoded text is then checked for its alphabet and, for large input, for compression.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

public class EncoderTest {

    /**
     * encodedOut is a one-element array used as an out parameter, so the caller can inspect the
     * encoded text as well as the decoded map.
     */
    private static HashMap roundTrip(HashMap map, String[] encodedOut) throws Exception {
        String encoded = Encoder.encodeHttp64(Encoder.serialize(map, false), 1024);
        encodedOut[0] = encoded;
        return (HashMap) Encoder.deserialize(Encoder.decodeHttp64(encoded), false);
    }

    @Test
    public void pageSessionRoundTripsInUrlSafeForm() throws Exception {
        String[] encoded = new String[1];

        // Small: not compressed, URL- and attribute-safe alphabet, no padding
        HashMap small = new HashMap();
        small.put("key", "a value with \"quotes\" & <tags>?");
        small.put("n", Integer.valueOf(3));
        assertEquals(small, roundTrip(small, encoded));
        // The regex admits only letters, digits, underscore and hyphen, so no '+', '/' or '=' may
        // appear. The encoded text is passed as the failure message.
        assertTrue(encoded[0], encoded[0].matches("[A-Za-z0-9_-]+"));

        // Large: deflated and flagged, still safe and much shorter than the data
        HashMap large = new HashMap();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 500; i++)
            text.append("repeated text ");
        large.put("big", text.toString());
        byte[] raw = Encoder.serialize(large, false);
        assertEquals(large, roundTrip(large, encoded));
        // The first character is the compression flag, and only the rest has to match the safe
        // alphabet.
        assertEquals(Encoder.COMPRESSED_FLAG, encoded[0].charAt(0));
        assertTrue(encoded[0].substring(1).matches("[A-Za-z0-9_-]+"));
        // 500 repetitions of a 14-character phrase give 7000 characters of highly repetitive data.
        // The encoded length must stay under a quarter of the serialized byte count.
        assertTrue(encoded[0].length() < raw.length / 4);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsInvalidEncoding() throws Exception {
        // The space and the '!' fall outside the encoding alphabet, so decoding must throw
        // IllegalArgumentException.
        Encoder.decodeHttp64("not base64!");
    }
}
