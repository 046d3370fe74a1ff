/*
 * Describes a named parameter whose type is held both as a Class and as its class name, each
 * derived from the other on demand through ClassUtil. Setting either form keeps them consistent:
 * setType refreshes the name, while setTypeAsString clears the Class so getType resolves it again.
 */
package com.meltatra.jato.model.object;

import com.meltatra.jato.model.ValidationException;
import com.meltatra.jato.util.ClassUtil;

public class Parameter {
    private String _name;

    private String _typeAsString;

    /**
     * Transient, so after deserialization it is null and getType rebuilds it from _typeAsString.
     */
    private transient Class _type;

    public Parameter() {
        _name = "name";
        // The default type is String.
        setType(String.class);
    }

    public Parameter(String name, String type) {
        _name = name;
        try {
            setType(ClassUtil.getClass(type));
        } catch (Exception e) {
            // Any lookup failure becomes a ValidationException carrying the type name that could
            // not be resolved.
            throw new ValidationException("Unable to find Class for \"" + type + "\"", e);
        }
    }

    public Parameter(String name, Class type) {
        _name = name;
        setType(type);
    }

    public String getName() {
        return _name;
    }

    public void setName(String val) {
        _name = val;
    }

    public Class getType() throws ClassNotFoundException {
        if (_type == null) {
            _type = ClassUtil.getClass(_typeAsString);
        }
        return _type;
    }

    public void setType(Class val) {
        _type = val;
        _typeAsString = ClassUtil.getClassName(_type);
    }

    public String getTypeAsString() {
        if (_typeAsString == null) {
            _typeAsString = ClassUtil.getClassName(_type);
        }
        return _typeAsString;
    }

    public void setTypeAsString(String val) {
        _typeAsString = val;
        _type = null;
    }

}
