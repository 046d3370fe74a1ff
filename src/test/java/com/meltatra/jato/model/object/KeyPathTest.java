/*
 * Checks how KeyPath splits a model field name. A leading slash makes the whole name a Path into
 * the adapted object with no key. Otherwise the text before the first slash is the local storage
 * key, and the rest is its path. Path also ignores repeated and trailing slashes when comparing
 * and hashing.
 */
package com.meltatra.jato.model.object;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class KeyPathTest {

    /** A name splits into local storage key and object path; toString joins them again. */
    @Test
    public void parsesNames() {
        KeyPath object = new KeyPath("/orders[1]/amount");
        assertNull(object.getKey());
        assertEquals("/orders[1]/amount", object.getPath().toString());
        assertEquals("/orders[1]/amount", object.toString());

        KeyPath local = new KeyPath("cart/items[2]/qty");
        assertEquals("cart", local.getKey());
        assertEquals("/items[2]/qty", local.getPath().toString());
        assertEquals("cart/items[2]/qty", local.toString());
        // A KeyPath built from the key alone prints only the key, which is a prefix of the full
        // name.
        assertTrue(local.toString().startsWith(new KeyPath("cart", (String) null).toString()));

        KeyPath key = new KeyPath("save.RESULT");
        assertEquals("save.RESULT", key.getKey());
        assertTrue(key.getPath().isRoot());
        assertEquals("save.RESULT", key.toString());
    }

    /** "[]" paths name the dataset they index. */
    @Test
    public void unindexedKeyPathNamesTheDataset() {
        assertEquals("/orders", new KeyPath("/orders[]").getUnindexedKeyPath().toString());
        // The trailing [] is dropped, and for list/[] the emptied element vanishes, leaving only
        // the key.
        assertEquals("list", new KeyPath("list/[]").getUnindexedKeyPath().toString());
        assertEquals("/", new KeyPath("/[]").getUnindexedKeyPath().toString());
    }

    /** Parents end at the root; equal paths hash alike. */
    @Test
    public void pathParentsAndEquality() {
        assertEquals("/a", new Path("/a/b").getParent().toString());
        assertTrue(new Path("a").getParent().isRoot());
        Set paths = new HashSet();
        paths.add(new Path("/a/b"));
        assertTrue(paths.contains(new Path("/a//b/")));
    }
}
