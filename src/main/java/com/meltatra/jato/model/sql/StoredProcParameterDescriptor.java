/*
 * Holds the name and direction of one stored procedure parameter as a plain serializable bean. The
 * direction is an int code among the PARAM_ constants and defaults to PARAM_INPUT.
 */
package com.meltatra.jato.model.sql;

import java.io.Serializable;

/**
 * Describes one parameter of a stored procedure: its name and whether it is
 * the result, an input, an output or an input/output parameter.
 *
 * @see StoredProcSchema
 */
public class StoredProcParameterDescriptor implements Serializable {

    /** Parameter type: the value returned by the procedure */
    public static final int PARAM_RESULT = 0;

    /** Parameter type: input parameter */
    public static final int PARAM_INPUT = 1;

    /** Parameter type: output parameter */
    public static final int PARAM_OUTPUT = 2;

    /** Parameter type: input/output parameter */
    public static final int PARAM_INPUT_OUTPUT = 3;

    private String name;

    /**
     * The no-argument constructor leaves this at PARAM_INPUT and the name null, to be filled in
     * through the setters.
     */
    private int parameterType = PARAM_INPUT;

    public StoredProcParameterDescriptor() {
    }

    /**
     * @param name unique name of the parameter
     * @param parameterType one of the PARAM_* constants
     */
    public StoredProcParameterDescriptor(String name, int parameterType) {
        this.name = name;
        // The type is stored as given; nothing here limits it to the PARAM_ constants.
        this.parameterType = parameterType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return one of the PARAM_* constants
     */
    public int getParameterType() {
        return parameterType;
    }

    public void setParameterType(int parameterType) {
        this.parameterType = parameterType;
    }
}
