/*
 * Tests three parts of HtmlUtil: escaping, a format method that picks its rule by an integer type
 * code, and the uniqueness and alphabet of getUniqueValue.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;

public class HtmlUtilTest {

    @Test
    public void escapes() {
        // escape replaces all five of <, >, ", & and the apostrophe.
        assertEquals("&lt;a href=&quot;x&quot;&gt;Tom &amp; Jerry&#39;s&lt;/a&gt;",
            HtmlUtil.escape("<a href=\"x\">Tom & Jerry's</a>"));
        // escapeQuotes replaces only double quotes and leaves & and angle brackets as they are. It
        // turns null into the empty string.
        assertEquals("say &quot;hi&quot; & <b>", HtmlUtil.escapeQuotes("say \"hi\" & <b>"));
        assertEquals("", HtmlUtil.escapeQuotes(null));
    }

    @Test
    public void formatsByType() {
        // The expected texts assume US separators and currency symbol. The default locale is
        // pinned to US and restored in finally, so other tests keep their own locale.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // 1: string mask
            assertEquals("(555) 123-4567", HtmlUtil.format("5551234567", 1, "(###) ###-####"));
            // The mask stops where the input runs out. For example, the two digits fill "(##", and
            // the rest of the mask is dropped.
            assertEquals("(55", HtmlUtil.format("55", 1, "(###) ###"));
            assertEquals("", HtmlUtil.format("", 1, "(###) ###"));
            // 2: date
            Calendar c = new GregorianCalendar(2020, Calendar.JANUARY, 31);
            assertEquals("31.01.2020", HtmlUtil.format(c.getTime(), 2, "dd.MM.yyyy"));
            // A string in yyyy-MM-dd form is parsed as a date before it is formatted.
            assertEquals("31.01.2020", HtmlUtil.format("2020-01-31", 2, "dd.MM.yyyy"));
            // 3 currency, 4 decimal; numeric strings are converted
            assertEquals("$1,234.50", HtmlUtil.format(new BigDecimal("1234.5"), 3, "$#,##0.00"));
            // One third is rounded to three places by the 0.000 mask.
            assertEquals("0.333", HtmlUtil.format(Double.valueOf(1.0 / 3), 4, "0.000"));
            assertEquals("1,000", HtmlUtil.format("1000", 4, "#,##0"));
            // Mismatch or bad mask: toString()
            assertEquals("abc", HtmlUtil.format("abc", 4, "0.00"));
            assertEquals("abc", HtmlUtil.format("abc", 2, "dd.MM.yyyy"));
            // A Boolean is not a date, so it is printed through toString.
            assertEquals("true", HtmlUtil.format(Boolean.TRUE, 2, "dd.MM.yyyy"));
            // The mask 0.0.0 has two decimal points and cannot be used, so the Integer falls back
            // to "12".
            assertEquals("12", HtmlUtil.format(Integer.valueOf(12), 4, "0.0.0"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void uniqueValuesAreUrlSafe() {
        Set values = new HashSet();
        // 1000 calls must give 1000 distinct values made only of lower-case letters and digits.
        // HashSet.add returns false on a repeat.
        for (int i = 0; i < 1000; i++) {
            String v = HtmlUtil.getUniqueValue();
            assertTrue(v, v.matches("[a-z0-9]+"));
            assertTrue(values.add(v));
        }
    }
}
