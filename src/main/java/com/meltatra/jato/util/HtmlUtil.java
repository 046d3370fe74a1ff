/*
 * Prepares values for HTML output. escape replaces all five HTML-significant characters with
 * entities, while escapeQuotes replaces only double quotes, for use inside double-quoted
 * attributes. format applies a string, date or number mask chosen by a FORMAT_ constant.
 * getUniqueValue hands out increasing base-36 tokens from a shared atomic counter.
 */
package com.meltatra.jato.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * HTML output helpers.
 */
public class HtmlUtil
{
    /** Format type: string mask, each '#' takes the next character */
    public static final int FORMAT_STRING = 1;
    /** Format type: date, mask as for SimpleDateFormat */
    public static final int FORMAT_DATE = 2;
    /** Format type: currency, mask as for DecimalFormat */
    public static final int FORMAT_CURRENCY = 3;
    /** Format type: decimal, mask as for DecimalFormat */
    public static final int FORMAT_DECIMAL = 4;

    private HtmlUtil() {}

    /**
     * Escapes the characters with a meaning in HTML (&amp; &lt; &gt; and
     * both quotes) as character entities.
     */
    public static String escape(String s)
    {
        if (s == null)
            return null;

        // The extra 16 characters are headroom for entities, so short inputs with a few special
        // characters do not force the buffer to grow.
        StringBuilder buf = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Escapes double quotes as "&amp;quot;", for values written inside a
     * double-quoted HTML attribute.  A <code>null</code> string gives "".
     */
    public static String escapeQuotes(String s)
    {
        if (s == null)
            return "";
        // A string without double quotes is returned itself, with no copy made.
        if (s.indexOf('"') == -1)
            return s;

        StringBuilder buf = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '"')
                buf.append("&quot;");
            else
                buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Formats a value with a mask.
     * <ul>
     * <li>{@link #FORMAT_STRING}: each '#' in the mask is replaced by the next
     * character of the value's string form, other mask characters are copied;
     * output stops at the first '#' left without a character, and characters
     * beyond the mask are dropped ("(###) ###-####"); an empty value stays empty.</li>
     * <li>{@link #FORMAT_DATE}: SimpleDateFormat mask; the value is a Date or
     * converts to one (see TypeConverter).</li>
     * <li>{@link #FORMAT_CURRENCY}, {@link #FORMAT_DECIMAL}: DecimalFormat
     * mask; the value is a Number or converts to one.</li>
     * </ul>
     * If the value does not fit the type, or the mask is invalid, the
     * value's <code>toString()</code> is returned.
     */
    public static String format(Object value, int type, String mask)
    {
        if (value == null)
            return null;
        // A null mask skips formatting for every type and returns the plain string.
        if (mask == null)
            return value.toString();

        try
        {
            switch (type)
            {
                case FORMAT_STRING:
                    // Value 5551234567 with mask (###) ###-#### gives (555) 123-4567. Value 555
                    // gives "(555) ", because output stops at the fourth '#'.
                    return value.toString().length() == 0 ? "" : formatString(value.toString(), mask);

                case FORMAT_DATE:
                {
                    // If the conversion yields null, the switch breaks and the plain string is
                    // returned.
                    Object date = TypeConverter.asType(Date.class, value);
                    if (date != null)
                        return new SimpleDateFormat(mask).format((Date) date);
                    break;
                }

                case FORMAT_CURRENCY:
                case FORMAT_DECIMAL:
                {
                    // Numbers are passed as they are; anything else is converted to BigDecimal
                    // first, which DecimalFormat can format.
                    Object number = value instanceof Number ? value
                        : TypeConverter.asType(BigDecimal.class, value);
                    if (number != null)
                        return new DecimalFormat(mask).format(number);
                    break;
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            // Invalid mask: fall back to the plain value
        }
        // A type value other than the four constants matches no case and also ends here with the
        // plain string.
        return value.toString();
    }

    private static String formatString(String value, String mask)
    {
        StringBuilder buf = new StringBuilder(mask.length());
        int next = 0;
        for (int i = 0; i < mask.length(); i++)
        {
            char c = mask.charAt(i);
            if (c == '#')
            {
                // Stopping at the first unmatched '#' also drops any literal mask characters after
                // it.
                if (next >= value.length())
                    break;
                buf.append(value.charAt(next++));
            }
            else
            {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Returns a value that differs on each call, made only of lowercase
     * letters and digits (safe in URLs, no ".").
     */
    public static String getUniqueValue()
    {
        // incrementAndGet keeps calls distinct across threads. The counter starts at the current
        // time in milliseconds, so values stay positive and radix-36 output holds only 0-9 and
        // a-z.
        return Long.toString(uniqueCounter.incrementAndGet(), 36);
    }

    private static final AtomicLong uniqueCounter = new AtomicLong(System.currentTimeMillis());
}
