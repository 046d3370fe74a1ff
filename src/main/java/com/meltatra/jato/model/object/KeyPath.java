/*
 * Splits a textual name into a local storage key and an ObjectPath, or accepts the two parts
 * directly. toString writes the same text form, and KeyTypeMappings uses that form as its lookup
 * key. getUnindexedKeyPath removes a trailing "[]" so that an indexed path can be matched against
 * its plain form.
 */
package com.meltatra.jato.model.object;

/**
 * A local storage key plus an object path below it. A null key stands for
 * the adapted object. Written as text, a name starting with "/" is a path
 * into the adapted object ("/orders[1]/amount"); otherwise the text up to the
 * first "/" is the key and the rest is the path below its value
 * ("cart/items[2]/qty"); a name without "/" is a key alone ("save.RESULT").
 *
 * @see ObjectAdapterModel
 */
public class KeyPath {

    private String _key;

    private ObjectPath _path;

    /**
     * Parses a key path name.
     *
     * @param name the name
     */
    public KeyPath(String name) {
        // A null name gives -1 and takes the key-alone branch, so both key and path stand for the
        // adapted object at its root.
        int slash = (name == null) ? -1 : name.indexOf('/');
        if (slash < 0) {
            // "save.RESULT" has no slash, so the whole name becomes the key and the path is the
            // root.
            _key = name;
            _path = new Path(null);
        } else {
            // "cart/items[2]/qty" has slash at 4, giving key "cart" and path "/items[2]/qty".
            // "/orders[1]/amount" has slash at 0, giving key null and the whole name as path.
            _key = (slash == 0) ? null : name.substring(0, slash);
            _path = new Path(name.substring(slash));
        }
    }

    /**
     * @param key the local storage key, or null for the adapted object
     * @param path the path below the key; null or blank means the root
     */
    public KeyPath(String key, String path) {
        // A String path is wrapped in a Path before delegating, so all three constructors end in
        // the same fields.
        this(key, new Path(path));
    }

    /**
     * @param key the local storage key, or null for the adapted object
     * @param path the path below the key; null means the root
     */
    public KeyPath(String key, ObjectPath path) {
        _key = key;
        // Substitutes the root for null, which keeps getPath non-null.
        _path = (path == null) ? new Path(null) : path;
    }

    /**
     * @return the local storage key, or null for the adapted object
     */
    public String getKey() {
        return _key;
    }

    /**
     * @return the path below the key, never null
     */
    public ObjectPath getPath() {
        return _path;
    }

    /**
     * @return this key path without the trailing "[]" of its path
     */
    public KeyPath getUnindexedKeyPath() {
        String path = _path.toString();
        if (!_path.isIndexed()) {
            // Returns this same instance, not a copy.
            return this;
        }
        // The path "/items[]" loses its last two characters and becomes "/items", while the key is
        // kept.
        return new KeyPath(_key, path.substring(0, path.length()
                - ObjectPath.INDEXED_PATH_SUFFIX.length()));
    }

    /**
     * The key followed by the path; the key alone when the path is the root,
     * the path alone when there is no key. The form of a key alone is thus a
     * prefix of every key path under that key.
     */
    public String toString() {
        if (_key == null) {
            return _path.toString();
        }
        // Key "cart" with path "/items" gives "cart/items", which the one-argument constructor
        // splits back into the same key and path.
        return _path.isRoot() ? _key : _key + _path.toString();
    }
}
