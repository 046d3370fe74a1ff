package com.meltatra.jato.model;

/**
 * Default implementation of the <code>ModelExecutionContext</code> interface
 * that stores the current <code>String</code> 'operation name' context
 * information. This information identifies the type of model operation being
 * performed by the model during execution (load/save event).
 * 
 * @see com.meltatra.jato.model.ModelExecutionContext
 */
public class ModelExecutionContextBase implements ModelExecutionContext {
    // Supported operation name
    private String  operationName;


    /**
     * Construct a new <code>ModelExecutionContextBase</code> instance
     * associated with no specific operation name context.
     */
    public ModelExecutionContextBase() {
    }


    /**
     * Construct a new <code>ModelExecutionContextBase</code> instance
     * associated with the specified operation name context.
     * 
     * @param operationName  operation name (as described by <code>getOperationName</code>)
     */
    public ModelExecutionContextBase(String operationName) {
        // Stored as given. Null is allowed and means no specific operation, the same as the
        // no-argument constructor.
        this.operationName = operationName;
    }


    /**
     * Return the operation name configured for the execution context. This
     * method provides access to the operation name that describes the type
     * of operation to be performed by the model in the current context.
     * 
     * @return  the operation name or <code>null</code> if no specifc
     *          operation is associated with this context.
     */
    public String getOperationName() {
        return operationName;
    }


    /**
     * Set the operation name for the execution context. This method
     * provides a mutator to set the operation name that describes the
     * type of operation to be performed by the model in the current
     * context.
     * 
     * @param operationName  operation name (as described by <code>getOperationName</code>)
     */
    protected void setOperationName(String operationName) {
        // Protected, so only subclasses and classes in this package can change the operation after
        // construction. Everyone else can only read it through getOperationName.
        this.operationName = operationName;
    }
}
