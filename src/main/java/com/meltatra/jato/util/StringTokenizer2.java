/*
 * Splits a string at every occurrence of a whole-string delimiter, all at once in the constructor,
 * and keeps the non-empty pieces in a list. nextToken() then walks that list with a cursor, so
 * every token exists before the first one is read.
 */
package com.meltatra.jato.util;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A tokenizer whose delimiter is a whole string (not a set of characters,
 * as with <code>java.util.StringTokenizer</code>).  Empty tokens, such as
 * the one before a leading delimiter, are skipped: "/a/b" split at "/"
 * gives "a" and "b", and "/" gives no token at all.
 */
public class StringTokenizer2
{
    public StringTokenizer2(String str, String delim)
    {
        int start = 0;
        int end;
        // Each match moves start past the whole delimiter. For "a//b" at "/" the pieces are "a",
        // "" and "b", and addToken drops the empty one.
        while ((end = str.indexOf(delim, start)) != -1)
        {
            addToken(str.substring(start, end));
            start = end + delim.length();
        }
        addToken(str.substring(start));
    }

    private void addToken(String token)
    {
        if (token.length() > 0)
            tokens.add(token);
    }

    /**
     * Returns the number of tokens not yet returned by nextToken().
     */
    public int countTokens()
    {
        return tokens.size() - position;
    }

    public boolean hasMoreTokens()
    {
        return position < tokens.size();
    }

    public String nextToken()
    {
        if (!hasMoreTokens())
            throw new NoSuchElementException();
        return (String) tokens.get(position++);
    }

    /**
     * This field is initialized before the constructor body runs, although it is declared below
     * it, so addToken always finds a list.
     */
    private List tokens = new ArrayList();
    private int position = 0;
}
