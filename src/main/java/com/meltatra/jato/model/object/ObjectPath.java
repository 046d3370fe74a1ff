/*
 * Defines the operations of an absolute object path: its parent, last element, element list and
 * the root and "[]" tests. It also gives the suffix and bracket characters that paths share with
 * KeyPath, which uses INDEXED_PATH_SUFFIX to strip the index.
 */
package com.meltatra.jato.model.object;

/**
 * An absolute, "/"-separated path into an object graph; "/" is the root.
 *
 * @see Path
 * @see PathEvaluator
 */
public interface ObjectPath {

    /** Suffix of a path whose last element asks the context for its index. */
    public static final String INDEXED_PATH_SUFFIX = "[]";

    public static final char OPEN_PAREN = '(';

    /**
     * Appears in indexed elements such as "items[2]" and in the "[]" suffix.
     */
    public static final char OPEN_BRACKET = '[';

    /**
     * @return the path without its last element, or null for the root
     */
    public ObjectPath getParent();

    /**
     * @return the last element, or null for the root
     */
    public String lastElement();

    /**
     * @return the elements between the separators
     */
    public String[] elements();

    /**
     * @return true if this is the root path "/"
     */
    public boolean isRoot();

    /**
     * @return true if the path ends in {@link #INDEXED_PATH_SUFFIX}
     */
    public boolean isIndexed();
}
