package com.meltatra.jato.model.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the schema for a stored procedure, including name and parameter
 * definitions.
 *
 * <p>
 * Parameters are defined via {@link StoredProcParameterDescriptor} objects.
 * Each descriptor must contain a unique name for the parameter.  This is
 * used to index parameters when fetching values/setting execution parameters.
 *
 * @see StoredProcParameterDescriptor
 */
public class StoredProcSchema implements Serializable
{
    /**
     * Returns the name of the database stored procedure.
     *
     * @return  the name of the database stored procedure.
     */
    public String getProcedureName()
    {
        return this.name;
    }

    /**
     * Sets the name of the database stored procedure.
     *
     * @param name  the fully qualified name of the stored procedure (including
     *              any package/schema specifiers required).
     */
    public void setProcedureName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the number of parameters defined in this schema.
     *
     * @return  the number of parameters defined in this schema.
     */
    public int getNumParameters()
    {
        // Counts only the input, output and input/output parameters in the list. The result
        // parameter is held apart and is never included.
        return this.descriptorList.size();
    }

    /**
     * Returns true if this schema defined a result parameter.
     *
     * @return  true if this schema defined a result parameter.
     */
    public boolean hasResultParameter()
    {
        return (getResultParameterDescriptor() != null);
    }

    /**
     * Returns the descriptor of the result parameter (OUT).
     *
     * @return  the descriptor of the result parameter (OUT).
     */
    public StoredProcParameterDescriptor getResultParameterDescriptor()
    {
        return this.resultDescriptor;
    }

    /**
     * Sets the result parameter (OUT). Only one result parameter is supported.
     *
     * @param descriptor  descriptor of the result parameter. Must be of type
     *                    <code>StoredProcParameterDescriptor.PARAM_RESULT</code>.
     *
     * @throws  IllegalArgumentException  if the descriptor is not of type PARAM_RESULT.
     */
    public void setResultParameterDescriptor(StoredProcParameterDescriptor descriptor)
    {
        // parameter type 0 denotes the result parameter
        if(descriptor.getParameterType() != StoredProcParameterDescriptor.PARAM_RESULT)
            throw new IllegalArgumentException("Parameter must be of type PARAM_RESULT");

        // Replaces any result descriptor set earlier, since only one is kept. A null descriptor
        // fails with a NullPointerException at the type check above.
        this.resultDescriptor = descriptor;
    }

    /**
     * Returns a array of descriptors for the input, output, and
     * input/output parameters defined in this schema.
     *
     * @return  array of descriptors for the input, output, and
     * input/output parameters defined in this schema.
     */
    public StoredProcParameterDescriptor[] getParameterDescriptors()
    {
        // The array is built lazily from the list and then reused, so every caller gets the same
        // instance until the next add clears it. It is transient, so after deserialization it
        // starts as null and is rebuilt here from the list.
        if(this.descriptorArray == null)
        {
            this.descriptorArray = (StoredProcParameterDescriptor[])this.descriptorList.toArray(new StoredProcParameterDescriptor[0]);
        }

        return this.descriptorArray;
    }

    /**
     * Adds a parameter definition to this schema. Parameters are ordered
     * based on the sequence that they are added.
     *
     * @param descriptor  the parameter descriptor to be added. Must not
     *                    be of type PARAM_RESULT.
     * @throws  IllegalArgumentException  if the descriptor is of type PARAM_RESULT.
     */
    public void addParameterDescriptor(StoredProcParameterDescriptor descriptor)
    {
        // parameter type 0 denotes the result parameter
        if(descriptor.getParameterType() == StoredProcParameterDescriptor.PARAM_RESULT)
            throw new IllegalArgumentException("Parameter cannot be of type PARAM_RESULT");

        this.descriptorList.add(descriptor);
        // The map is keyed by name while the list keeps every descriptor. If two descriptors share
        // a name, both stay in the list and in the ordered array. Lookup by name then returns the
        // last one added.
        this.descriptorMap.put(descriptor.getName(), descriptor);
        // Clears the cached array so the next getParameterDescriptors call includes this
        // descriptor.
        this.descriptorArray = null;
    }

    /**
     * Returns a parameter descriptor based on its ordered position within
     * this schema.
     *
     * @param index  the order of the parameter to retrieve (starting
     *               with 0).
     * @return  the parameter descriptor at the specified index.
     */
    public StoredProcParameterDescriptor getParameterDescriptor(int index)
    {
        // ArrayList.get throws IndexOutOfBoundsException for an index below 0 or at least
        // getNumParameters().
        return (StoredProcParameterDescriptor)this.descriptorList.get(index);
    }

    /**
     * Returns a parameter descriptor based on its name.
     *
     * @param name  the name of the parameter to retrieve.
     * @return  the parameter descriptor of the parameter matching the
     *          specified name, or <code>null</code> if no such parameter
     *          is found.
     */
    public StoredProcParameterDescriptor getParameterDescriptor(String name)
    {
        return (StoredProcParameterDescriptor)this.descriptorMap.get(name);
    }

    private String                                      name;
    private StoredProcParameterDescriptor               resultDescriptor;
    private List                                        descriptorList = new ArrayList();
    private Map                                         descriptorMap = new HashMap();
    private transient StoredProcParameterDescriptor[]   descriptorArray;
}
