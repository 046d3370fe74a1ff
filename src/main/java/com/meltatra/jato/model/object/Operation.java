/*
 * Bean describing an executable method of the adapted object, by ID, name, Java method name and
 * parameters. ID and parameters have fallbacks, so readers never see a null parameter array.
 */
package com.meltatra.jato.model.object;

/**
 * A method of the adapted object that an {@link ObjectAdapterModel} can
 * execute. The ID selects the operation, the name prefixes the local storage
 * keys of its arguments ("name.param"), the operation name is the Java
 * method name.
 *
 * @see Operations
 */
public class Operation {
    /**
     * Null by default, in which case getID returns _name.
     */
    private String _id;

    private String _name;

    private String _operationName;

    /**
     * Starts empty and is never null, because setParameters replaces null with an empty array.
     */
    private Parameter[] _parameters = new Parameter[0];

    public Operation() {
    }

    /**
     * @return the ID, or the name if no ID is set
     */
    public String getID() {
        return (_id != null) ? _id : _name;
    }

    public void setID(String val) {
        _id = val;
    }

    public String getName() {
        return _name;
    }

    public void setName(String val) {
        _name = val;
    }

    public String getOperationName() {
        return _operationName;
    }

    public void setOperationName(String val) {
        _operationName = val;
    }

    public Parameter[] getParameters() {
        return _parameters;
    }

    public void setParameters(Parameter[] vals) {
        // Lets callers loop over the parameters without a null check.
        _parameters = (vals == null) ? new Parameter[0] : vals;
    }
}
