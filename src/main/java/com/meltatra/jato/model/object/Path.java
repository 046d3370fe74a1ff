package com.meltatra.jato.model.object;

import com.meltatra.jato.util.StringTokenizer2;

/**
 * Path is a basic <code>ObjectPath</code> based on a single String. It is
 * sufficient for most paths.
 * 
 */
public class Path implements ObjectPath {
    /** Path String. */
    private String _path = "/";

    /** isroot flag. */
    private boolean _isroot = true;

    /**
     * Creates a path from the given string.
     * 
     * @param path
     */
    public Path(String path) {

        // A null or blank string leaves the defaults, so the path is root "/".
        if (path == null || path.trim().length() == 0) {
            return;
        }

        _path = eliminateMultipleSeparators(path.trim());

        _isroot = _path.equals("/");

        if (!isRoot()) {
            if (_path.endsWith("/")) {
                // A trailing separator is dropped except on root, so "/a/b/" becomes "/a/b".
                _path = _path.substring(0, _path.length() - 1);
            }
        }
    }

    /**
     * takes "//////a///a" and returns "/a/a".
     * 
     * @param str
     *            to Modify
     * @return new String with all consecutive separator characters replaced with one.
     */
    public static String eliminateMultipleSeparators(String str) {

        if (str.indexOf("//") == -1) {
            return str;
        }

        char[] chars = str.toCharArray();
        int length = chars.length;

        int j = 0;
        for (int i = 0; i < length; i++, j++) {
            chars[j] = chars[i];
            if (chars[i] == '/') {
                // Skips the rest of a run of separators. The i-- undoes the last step because the
                // outer loop increments i again. Example: "a//b" copies 'a', '/', 'b', so j=3 and
                // the result is "a/b".
                for (++i; i < length && chars[i] == '/'; i++) {
                    /* eat */
                }
                i--;
            }
        }

        return new String(chars, 0, j);
    }

    /**
     * {@inheritDoc} Will return null if this ObjectPath is root, there is no
     * parent in that case.
     */
    public ObjectPath getParent() {

        if (isRoot()) {
            return null;
        }

        // The parent of "/a", or of "a", is built from "", which yields root.
        return new Path(_path.substring(0, Math.max(0, _path.lastIndexOf("/"))));
    }

    public String[] elements() {

        StringTokenizer2 st = new StringTokenizer2(_path, "/");
        int count = st.countTokens();
        String[] ret = new String[count];

        for (int i = 0; i < count; i++) {
            ret[i] = st.nextToken();
        }

        return ret;
    }

    /**
     * {@inheritDoc} Will return null if this ObjectPath is root, there is no
     * last element in that case.
     */
    public String lastElement() {

        if (isRoot()) {
            return null;
        }

        // With no separator, lastIndexOf gives -1, so the whole string is returned.
        return _path.substring(_path.lastIndexOf("/") + 1);
    }

    public boolean isRoot() {
        return _isroot;
    }

    public boolean isIndexed() {
        return _path.endsWith("[]");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return _path;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {

        if (super.equals(obj)) {
            return true;
        }

        // Two paths are equal when their normalized strings match, so "/a/" equals "/a".
        return (
            (obj instanceof Path) ? (_path.equals(((Path) obj).toString()))
                                 : false);
    }

    /**
     * Hashes the normalized string, as equals compares it.
     */
    @Override
    public int hashCode() {
        return _path.hashCode();
    }
}
