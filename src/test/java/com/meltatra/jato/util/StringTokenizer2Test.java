/*
 * Tests StringTokenizer2 on path-like input. A leading delimiter yields no empty token, and a
 * multi-character delimiter is matched as a whole string.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringTokenizer2Test {

    @Test
    public void tokenizesPaths() {
        StringTokenizer2 st = new StringTokenizer2("/a/b", "/");
        assertEquals(2, st.countTokens());
        assertEquals("a", st.nextToken());
        assertEquals("b", st.nextToken());
        assertEquals(0, st.countTokens());
        // Input made only of a delimiter, or empty input, has no tokens.
        assertEquals(0, new StringTokenizer2("/", "/").countTokens());
        assertEquals(0, new StringTokenizer2("", "/").countTokens());
        // The delimiter is the two-character string ::, so a single colon stays inside the token
        // b:c.
        st = new StringTokenizer2("a::b:c", "::");
        assertEquals("a", st.nextToken());
        assertEquals("b:c", st.nextToken());
    }
}
